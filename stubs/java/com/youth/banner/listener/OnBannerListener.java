// Stand-in for the youth5201314 Banner library 1.4 (no registry reached here serves that version): a small working carousel of images.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
