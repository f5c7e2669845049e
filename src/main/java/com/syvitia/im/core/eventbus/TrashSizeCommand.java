/*
 * Carries a size value and a flag, both set through the constructors and read through getters.
 */
package com.syvitia.im.core.eventbus;

/**
 * EventBus,用于广播的Command
 */

public class TrashSizeCommand {

    public long size;
    public boolean flag=false;

    /**
     * The flag stays false when this constructor is used.
     */
    public TrashSizeCommand(long size){
        this.size = size;
    }

    public TrashSizeCommand(long size, boolean flag){
        this.size = size;
        this.flag = flag;
    }

    public long getSize(){
        return size;
    }
    public boolean isFlag() {
        return flag;
    }


}
