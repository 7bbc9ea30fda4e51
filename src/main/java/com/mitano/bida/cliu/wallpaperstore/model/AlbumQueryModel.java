/*
 * Turns the action code ACTION_FINDALBUMS into a POST request through the inherited
 * doSpecifiedRequest, which parses a successful reply into AlbumsEntity and reports back to the
 * Handler.Callback as a Message.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.AlbumsEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 相册列表请求
 *
 */
public class AlbumQueryModel extends BIDABaseModel {

    public AlbumQueryModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	/**
	 * Passed by callers to doRequest and returned to them as Message.what, so the callback can
	 * tell which request answered.
	 */
	public static final int ACTION_FINDALBUMS = 1;

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headerExtends, Object... args) {
        switch(action){
        case ACTION_FINDALBUMS:
            doSpecifiedRequest(action, AlbumsEntity.class,
                    "http://portal.example/EmployeePortal/services/rest/inventory/findAlbums", Request.Method.POST, params, headerExtends);
        default:
            break;
        }
    }
}
