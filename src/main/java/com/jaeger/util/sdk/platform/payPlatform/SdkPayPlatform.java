/*
 * Base for payment platforms. pay only shows the loading progress, and results return through
 * setListenerCallbakResult. That method wraps them with getSdkResult and passes them to the
 * listener set by setPayResultListener. The string constants are key names for result data.
 */
package com.jaeger.util.sdk.platform.payPlatform;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.jaeger.util.sdk.SdkObject;
import com.jaeger.util.sdk.SdkResult;

public class SdkPayPlatform extends SdkObject
{

    /**
     * 结果回调码
     */
    public static final int CALLBACK_RESULT_PAY = 1;


    /************************************************结果键****************************************/
    // 支付类型
    public static final String PAY_PLAT_TYPE = "pay_style";

    // 用户ID
    public static final String RESULT_USER_ID = "user_id";

    // 支付金额
    public static final String RESULT_AMOUNT = "amount";

    // 支付描述
    public static final String RESULT_PAY_INFO = "pay_info";

    // 渠道昵称
    public static final String RESULT_NICK = "nick";

    /**
     * 服务器id
     */
    public static final String RESULT_SERVER_ID = "serverId";
    /**
     * 商品id
     */
    public static final String RESULT_PRODUCT_ID = "productId";
    /**
     * 透传参数
     */
    public static final String RESULT_PAYLOAD = "payload";

    /**
     * Not assigned anywhere in this class.
     */
    public ProgressDialog dialog = null;

    public SdkPayPlatform(Context context)
    {
        super(context);
    }

    /**
     * 初始化Sdk
     */
    @Override
    public void initPlatformSdk()
    {
    }

    /*--------------------------------支付---------------------------------------*/
    /**
     * 支付
     */
    public void pay(Bundle params)
    {
        showLoadingProgress();
    }

    /**
     * 查询上次支付结果
     */
    public void queryInventory(){}

    // 支付结果回调
    public PayResultListener _paySdkCRL = null;


    /**
     * 支付结果侦听
     */
    public interface PayResultListener
    {
        /**
         * 支付结果
         *
         * @param result 结果
         */
        void onPay(SdkResult result);
    }

    /**
     * 设置支付结果侦听器
     */
    public void setPayResultListener(PayResultListener payCRL)
    {
        // Must be set before a CALLBACK_RESULT_PAY callback, because the switch calls _paySdkCRL
        // without a null check.
        this._paySdkCRL = payCRL;
    }

    /**
     * 回调
     *
     * @param type
     * @param result
     * @param data 回调数据
     */
    public void setListenerCallbakResult(int type, boolean result, Bundle data)
    {
        // The parameterless super call runs first, then the result is built. An unknown type value
        // still builds the result but notifies nobody.
        super.setListenerCallbakResult();
        SdkResult cr = getSdkResult(result, data);
        switch (type)
        {
            case CALLBACK_RESULT_PAY:
                _paySdkCRL.onPay(cr);
                break;
            default:
                break;
        }
    }


}
