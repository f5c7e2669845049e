/*
 * Carries one path, set at construction and read through getPath or the field.
 */
package com.syvitia.im.core.eventbus;

/**
 * EventBus,用于广播的Command
 */

public class ScanningCommand {

    public String path;

    public ScanningCommand(String path){
        this.path = path;
    }

    public String getPath(){
        return path;
    }




}
