// Stand-in for support-v4's android.support.v4.app.Fragment (the app uses AndroidX, support-v4 is not on
// the class path): ARouter's route processor looks the type up to sort routes, and its navigation
// tests fragment routes against it. No app class extends it.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
