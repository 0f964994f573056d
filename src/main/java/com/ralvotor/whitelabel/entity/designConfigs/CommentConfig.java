package com.ralvotor.whitelabel.entity.designConfigs;

/** The Torneren comments service: its keys and host. */
public class CommentConfig {
    public String key;
    public String privateKey;
    public String host;
}
