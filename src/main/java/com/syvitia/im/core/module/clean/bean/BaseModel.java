package com.syvitia.im.core.module.clean.bean;

/**
 * Base of the cleaner's models: a name and a size in bytes.
 */
public abstract class BaseModel {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
