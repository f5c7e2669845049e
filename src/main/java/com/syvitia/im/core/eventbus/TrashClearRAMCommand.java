/*
 * Carries one View reference, set at construction and exposed through getView or the field.
 */
package com.syvitia.im.core.eventbus;

import android.view.View;

/**
 * EventBus,用于广播的Command
 */

public class TrashClearRAMCommand {

    public View view;

    public TrashClearRAMCommand(View view){
        this.view = view;
    }

    public View getView(){
        return view;
    }


}
