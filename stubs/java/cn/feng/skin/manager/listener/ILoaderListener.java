// Stand-in for Android-Skin-Loader (cn.feng.skin.manager; no registry reached here serves it): a small working
// replacement that loads a skin package (an APK of resources) from a path and serves its colours and drawables
// in place of the app's own ones of the same name.
package cn.feng.skin.manager.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
