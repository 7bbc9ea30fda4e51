package com.mitano.bida.cliu.wallpaperstore.function;

import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;

/**
 * 图片删除回调（查看图片、拜访图片网格）。
 */
public interface OnDeleteListner {
    /** 删除了一张图片 */
    void onDelete(ImageEntity entity);

    /** 图片页关闭时通知刷新 */
    void refreshPage();
}
