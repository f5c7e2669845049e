/*
 * Banner image loader that treats each path as a SelfAdImage and uses Glide to load the ad domain
 * followed directly by its URL. Any exception, such as a path of another type, is printed and the
 * image is left unloaded.
 */
package com.syvitia.android.ad.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.common.UIUtil;
import com.syvitia.android.ad.model.SelfAdImage;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            //Glide 加载图片简单用法
            Context validContext = UIUtil.getValidContext(context);
            if (validContext != null)
                Glide.with(validContext).load(Contrl.getAdDomain(validContext)+((SelfAdImage) path).getUrl()).into(imageView);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
