package com.syvitia.app.framework.wl.ui.widget.img;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * This drawable will automatically tint the wrapped drawable when pressed.
 */
public class PressedDrawable extends TintDrawable {

    /**
     * Black at alpha 0x33 (about 20%), drawn only over the drawable's own pixels by SRC_ATOP.
     */
    public static ColorFilter PRESSED_FILTER = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);

    public boolean tintSelected = false;

    public PressedDrawable(Drawable drawable) {
        super(drawable);
    }

    /**
     * Simple drawable wrapper method.  Will wrap the provided drawable in a new PressedDrawable.
     */
    public static Drawable get(Drawable src) {
        // Null in, null out.
        return src != null ? new PressedDrawable(src) : null;
    }

    @Override
    public boolean onStateChange(int[] state) {
        // With nothing wrapped, state handling is left to the superclass.
        if(wrappedDrawable != null) {
            // See if a state we handle is found
            boolean state_found = false;
            if(state != null) {
                for(int s : state) {
                    // Pressed and focused always tint. Selected tints only when tintSelected is
                    // set.
                    if(s == android.R.attr.state_pressed ||
                        ((tintSelected) ? s == android.R.attr.state_selected : false) ||
                        s == android.R.attr.state_focused) {

                        // One of the enabled states was found.
                        state_found = true;
                        break;
                    }
                }
            }

            // Adjust the state based on if we found a valid state
            if(state_found) {
                // Tint with a semi-transparent black
                setColorTint(PRESSED_FILTER);
                // Returning true tells the framework the appearance changed and needs a redraw.
                return true;
            }
            else if(getColorTint() != null){
                setColorTint(null);
                return true;
            }
        }

        return super.onStateChange(state);
    }

    /**
     * Ability to enable/disable whether or not to tint when the state_selected flag is 'true'.
     * Default is false.
     */
    public void setTintSelected(boolean tintSelected) {
        this.tintSelected = tintSelected;
    }

}
