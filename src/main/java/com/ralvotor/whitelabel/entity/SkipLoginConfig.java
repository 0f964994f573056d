package com.ralvotor.whitelabel.entity;

/** Whether the login required for reading may be skipped. */
public class SkipLoginConfig {
    public boolean isStatus;
}
