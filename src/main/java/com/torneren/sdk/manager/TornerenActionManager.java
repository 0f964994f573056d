package com.torneren.sdk.manager;

/*Holder of the host's action handling; created with the other managers*/
public class TornerenActionManager {
}
