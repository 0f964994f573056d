package com.torneren.sdk.manager.auth;

/*Holder of the reader's sign-in; created with the other managers*/
public class AuthManager {
}
