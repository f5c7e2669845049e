/*
 * Fills BrowserWebActivity's @Autowired fields from the Intent that launched it when ARouter
 * injection runs on it. The boolean extras fall back to the field's current value when they are
 * missing, while the url and title extras become null when absent.
 */
package com.syvitia.android.iggim.ui.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BrowserWebActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BrowserWebActivity substitute = (BrowserWebActivity)target;
    substitute.isGotoGooglePlay = substitute.getIntent().getBooleanExtra("isGotoGooglePlay", substitute.isGotoGooglePlay);
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.isChangeTitle = substitute.getIntent().getBooleanExtra("isChangeTitle", substitute.isChangeTitle);
  }
}
