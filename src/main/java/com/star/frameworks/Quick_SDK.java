/*
 * Connects a Cocos2d-x Lua game to a third-party login and payment SDK. init configures the SDK
 * and asks for phone-state and storage permissions. Only once both are held does it register the
 * notifier callbacks; otherwise onInitRequestPermissionsResult finishes that step. Static entry
 * points (onPay, repairPurchase, login) take strings, and results go back to Lua as
 * underscore-joined strings passed to a global Lua function. Every method uses the static
 * _activity set by init, so init must run first or they throw NullPointerException. The onInit*
 * methods forward activity lifecycle events to the SDK.
 */
package com.star.frameworks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pgamehuawei.Extend;
import com.pgamehuawei.Payment;
import com.pgamehuawei.Platform;
import com.pgamehuawei.Sdk;
import com.pgamehuawei.User;
import com.pgamehuawei.entity.GameRoleInfo;
import com.pgamehuawei.entity.OrderInfo;
import com.pgamehuawei.entity.UserInfo;
import com.pgamehuawei.notifier.ExitNotifier;
import com.pgamehuawei.notifier.InitNotifier;
import com.pgamehuawei.notifier.LoginNotifier;
import com.pgamehuawei.notifier.LogoutNotifier;
import com.pgamehuawei.notifier.PayNotifier;
import com.pgamehuawei.notifier.SwitchAccountNotifier;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Quick_SDK {

    /**
     * Set only by init and read by every runnable and SDK call, so it stays null until init has
     * run.
     */
    private static AppActivity _activity;
    /**
     * Created lazily by ins(). The login notifier calls _this.setGameRoleInfo, so init should be
     * reached through ins() for that call to find an instance.
     */
    private static Quick_SDK   _this;

    /**
     * Name of the Lua global that receives order and order-status messages, for example
     * "onOrder_add_<cpOrderId>_<productId>" or "onPay_success_<orderId>_<goods>".
     */
    public static final String LuaName = "PlatformJavaCallLuaFunc";


    /**
     * Device model string, used as both the role name and the role ID in every role object built
     * here.
     */
    private static String _MODEL_Name = Build.MODEL;

    /**
     * Passed to Sdk init both in init and again after permissions are granted.
     */
    private final String ProductCode = "YOUR_PRODUCT_CODE";
    private final String ProductKey  = "YOUR_PRODUCT_KEY";
    private final String Callback_Key = "YOUR_CALLBACK_KEY"; //回调key
    private final String Md5_Key = "YOUR_MD5_KEY"; //下单的key


    /**
     * Creates the single instance on first call and returns that same object afterwards.
     */
    public static Quick_SDK ins() {
        if (_this == null) {
            _this = new Quick_SDK();
        }

        return _this;
    }

    /**
     * The SDK is initialised and set to portrait before the permission check, so notifier
     * registration is the only step that can be deferred.
     */
    public void init(AppActivity activity) {
        _activity = activity;
        // 初始化SDK
        Sdk.getInstance().init(_activity, ProductCode, ProductKey);
        Platform.getInstance().setIsLandScape(false);

        try {
            // Notifiers are registered now only if both permissions are already granted. Otherwise
            // the code requests them with request code 1 and registration waits for the permission
            // result.
            if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initQkNotifiers();
            }else{
                ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }catch (Exception e){
            // Any exception from the check falls back to requesting the permissions, so the result
            // handler can still register the notifiers.
            ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Called from two places: init, when the permissions are already held, and
     * onInitRequestPermissionsResult after a grant.
     */
    private void initQkNotifiers() {
        // 设置SDK回调
        setInitNotifier();
        setLoginNotifier();
        setLogoutNotifier();
        setSwitchAccountNotifier();
        setPayNotifier();
        setExitNotifier();
    }

    /**
     * Expects JSON with productId, title, money and count. Fields read before a JSONException keep
     * their values, the rest keep "" or 0, and payment still proceeds. For example,
     * {"productId":"p1","title":"Gem"} gives money 0 and count 0.
     */
    public static void onPay(String data) {
        String productId = "";
        String title = "";
        int money = 0;
        int count = 0;
        try {
            JSONObject jsonObject = new JSONObject(data);
            productId = jsonObject.getString("productId");
            title = jsonObject.getString("title");
            money = jsonObject.getInt("money");
            count = jsonObject.getInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copies into final locals so the anonymous Runnable can capture them.
        final String ftitle = title;
        final int fcount = count;
        final int fmoney = money;
        final String fproductId = productId;

        // Runs on the GL thread, so the Lua bridge call at the end of the runnable also happens
        // there.
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                //******************角色相关信息******************
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                // The role details are fixed values apart from the model-based name and ID. The
                // creation time is the current epoch time in seconds.
                gameRoleInfo.setServerID("8");
                gameRoleInfo.setServerName("llxxdzz_Server");
                gameRoleInfo.setGameRoleName(_MODEL_Name);
                gameRoleInfo.setGameRoleID(_MODEL_Name);
                gameRoleInfo.setGameUserLevel("0");
                gameRoleInfo.setVipLevel("Vip0");
                gameRoleInfo.setGameBalance("0");
                gameRoleInfo.setPartyName("llxxdzz");
                // 角色创建时间
                gameRoleInfo.setRoleCreateTime(Math.round(new Date().getTime()/1000) + "");


                //******************订单相关信息******************
                OrderInfo orderInfo = new OrderInfo();
                // Order ID is the UUID's 32 hex characters without dashes followed by the epoch
                // milliseconds, for example 32 + 13 digits = 45 characters, which makes each call
                // distinct.
                orderInfo.setCpOrderID(UUID.randomUUID().toString().replace("-", "")+new Date().getTime());
                orderInfo.setGoodsName(ftitle)	;		//商品名称
                orderInfo.setCount(fcount);					//商品数量
                orderInfo.setAmount(fmoney);							//支付金额
                orderInfo.setGoodsID(fproductId);								//商品ID，计费点ID
                orderInfo.setGoodsDesc(ftitle);						//商品描述

                // Extras carry goods_key and device_id as a JSON string. A putOpt failure only
                // prints a stack trace and leaves the object partly filled.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("goods_key", fproductId);
                    jsonObject.putOpt("device_id", Extend.getInstance().getDeviceID(_activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //透传参数
                orderInfo.setExtrasParams(jsonObject.toString());
                // The Lua notification that follows does not wait for the payment outcome, because
                // the pay notifier only logs. Lua receives the order ID here so it can later check
                // the order through repairPurchase.
                Payment.getInstance().pay(_activity, orderInfo, gameRoleInfo);

                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LuaName, "onOrder_add_" + orderInfo.getCpOrderID() + "_" + fproductId);//调用cocos的lua方法
            }
        });
    }

    /**
     * Looks up an order's server-side state and reports it to Lua. The request runs synchronously
     * on the GL thread, so that thread can wait up to the 10 s connect timeout plus the 5 s read
     * timeout.
     */
    public static void repairPurchase(final String goods, final String orderId){//补单goods代表商品id orderId代表订单id

        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //要请求的url
                    String urlStr = System.getProperty("pay.url", "https://pay.example/v1/pay/") + orderId;
                    URL url = new URL(urlStr);
                    //获得连接并设置
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    //设置请求方法，get要大写
                    httpURLConnection.setRequestMethod("GET");
                    //设置连接超时
                    httpURLConnection.setConnectTimeout(10000);
                    //设置读取超时
                    httpURLConnection.setReadTimeout(5000);
                    //设置是否读入
                    httpURLConnection.setDoInput(true);
                    //正式建立连接
                    httpURLConnection.connect();
                    //判断是否连接成功，返回200连接成功
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Only the first line of the body is read and parsed as JSON holding
                        // "state". A non-200 response or any exception produces no Lua callback at
                        // all.
                        InputStream inputStream = httpURLConnection.getInputStream();
                        //使用一个输入流缓冲，创建一个reader
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        //创建一个字符串保存读取的结果
                        String result = bufferedReader.readLine();
                        JSONObject jsonObject = new JSONObject(result);
                        String state  = jsonObject.get("state").toString();
                        // Maps state to a result word: 0→failErr, 1→wait, 2→failNO, 3→success,
                        // 4→failOK, anything else→default. For example, state "3" with goods "g1"
                        // and order "A" sends "onPay_success_A_g1". A non-numeric state throws
                        // NumberFormatException, which is caught, so Lua gets nothing.
                        switch (Integer.parseInt(state))
                        {
                            case 0:
                                Log.e("repairPurchase","订单确认错误了 orderId:" + orderId);
                                callLuaPayGlobalFunction("failErr", orderId,goods);
                                break;
                            case 1: //             已创建但未确认
                                Log.e("repairPurchase","支付取消 orderId:" + orderId);
                                callLuaPayGlobalFunction("wait", orderId,goods);
                                break;
                            case 2:
                                //        支付失败
                                Log.e("repairPurchase","支付失败 orderId:" + orderId);
                                callLuaPayGlobalFunction("failNO", orderId,goods);
                                break;
                            case 3:
                                Log.e("repairPurchase","订单确认通知前端加商品 orderId:" + orderId);
                                callLuaPayGlobalFunction("success", orderId,goods);
                                break;
                            case 4:
                                //        已发货
                                Log.e("repairPurchase","已发货 orderId:" + orderId);
                                callLuaPayGlobalFunction("failOK", orderId,goods);
                                break;
                            default:
                                callLuaPayGlobalFunction("default", orderId,goods);
                                break;
                        }

                    }



                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     *
     * 补单请求lua方法回调
     * @param result
     * @param orderId
     * @param goods
     */
    private static void callLuaPayGlobalFunction(final String result, final String orderId, final String goods)//维护支付订单
    {
                // Posts again to the GL thread even when called from a GL runnable, so the Lua
                // call runs after the current runnable finishes. Message format is
                // onPay_<result>_<orderId>_<goods>.
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LuaName, "onPay_" + result + "_" + orderId + "_" + goods);//调用cocos的lua方法
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * 设置充值通知
     */
    private void setPayNotifier() {

        // Payment results are only logged. The game learns an order's outcome only through the
        // repairPurchase status query.
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String message, String orderId, String productCode) {
                Log.e("setPayNotifier", "支付成功，等待服务器确认");
            }

            @Override
            public void onCancel(String message) {
                Log.e("setPayNotifier", "支付取消");
            }

            @Override
            public void onFailed(String message, String orderId, String productCode) {
                Log.e("setPayNotifier", "支付失败");
            }
        });

    }


    /**
     * 设置初始化通知
     */
    private void setInitNotifier() {

        // Both init outcomes are ignored.
        Platform.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String message) {

            }

        });

    }


    /**
     * 设置登录通知
     */
    private void setLoginNotifier() {

        // On login success the role info is reported, then Lua global PlatformJavaCallLuaFuncLogin
        // gets the literal "sucess", so the Lua side must match that spelling. Failure and cancel
        // send nothing to Lua.
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(final UserInfo userInfo) {
                _this.setGameRoleInfo();
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("setPayNotifier", "支付失败");
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("PlatformJavaCallLuaFuncLogin", "sucess");//调用cocos的lua方法
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
            }

            @Override
            public void onCancel() {
            }

        });

    }


    /**
     * 设置登出通知
     */
    private void setLogoutNotifier() {

        // Logout results are ignored.
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String code, String message) {

            }

        });

    }


    /**
     * 设置游戏内切换账号后的返回信息
     */
    public void setSwitchAccountNotifier() {


        // Account-switch results are ignored, so Lua is not told about a new user.
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onFailed(String code, String message) {

            }

            @Override
            public void onCancel() {
            }

        });

    }


    /**
     * 设置退出通知
     */
    public void setExitNotifier() {

        // After the SDK's exit flow succeeds, the app is moved to the background rather than
        // finished.
        Platform.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                _activity.moveTaskToBack(false);

            }

            @Override
            public void onFailed(String code, String message) {

            }

        });

    }


    /**
     * Only grantResults[0] (READ_PHONE_STATE) is checked, and requestCode is not. On a grant,
     * notifiers are registered and Sdk init runs again. On a denial where a rationale may be
     * shown, the request is repeated. Otherwise nothing happens and the notifiers stay
     * unregistered.
     */
    public void onInitRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

       if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initQkNotifiers();
            Sdk.getInstance().init(_activity, ProductCode, ProductKey);
        } else if (grantResults.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[0])) {
            ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * The data argument is not used. Login runs on the UI thread.
     */
    public static void login(final String data) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                        User.getInstance().login(_activity);
            }
        });
    }


    /**
     * 上报角色数据
     */
    public void setGameRoleInfo() {

        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {


                // Builds the same fixed role used by onPay plus extra party and profession fields.
                // isCreateRole is always true, so every login reports a role creation.
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                // 角色所在的服务器ID
                gameRoleInfo.setServerID("8");
                // 角色所在的服务器名称
                gameRoleInfo.setServerName("llxxdzz_Server");
                // 角色名称
                gameRoleInfo.setGameRoleName(_MODEL_Name);
                // 角色ID
                gameRoleInfo.setGameRoleID(_MODEL_Name);
                // 角色等级
                gameRoleInfo.setGameUserLevel("0");
                // VIP等级
                gameRoleInfo.setVipLevel("Vip0");
                // 当前角色拥有的虚拟货币数量
                gameRoleInfo.setGameBalance("0");
                gameRoleInfo.setGameUserLevel("0");
                // 该角色所属公会、帮派或其他游戏内队伍组织的名称
                gameRoleInfo.setPartyName("llxxdzz_lm");
                gameRoleInfo.setRoleCreateTime(Math.round(new Date().getTime()/1000) + "");
                gameRoleInfo.setPartyId("8");
                // 角色性别
                gameRoleInfo.setGameRoleGender("男");
                // 角色战力
                gameRoleInfo.setGameRolePower("8");
                // 角色在公会中的身份ID
                gameRoleInfo.setPartyRoleId("8");
                // 角色在公会中的身份名称
                gameRoleInfo.setPartyRoleName("帮主");
                // 角色拥有的职业ID
                gameRoleInfo.setProfessionId("8");
                // 角色拥有的职业ID代表的名称
                gameRoleInfo.setProfession("法师");
                // 游戏角色的好友列表
                gameRoleInfo.setFriendlist("无");
                // 是否创建角色上报true false
                boolean isCreateRole = true;

                User.getInstance().setGameRoleInfo(_activity, gameRoleInfo,isCreateRole);

            }

        });

    }


    /**
     * 注销用户
     */
    public void logout() {

        // Runs the SDK logout on the UI thread. The logout notifier does nothing with the result.
        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                User.getInstance().logout(_activity);
            }

        });

    }


    /**
     * 调用退出接口，SDK不提供退出界面时显示自己的退出对话框
     */
    public void exit() {

        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Uses the SDK's own exit flow when the platform says it shows one. Otherwise a
                // local confirm dialog appears, where confirm moves the task to the back and
                // cancel just dismisses.
                if (Platform.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(_activity);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
                    builder.setTitle("退出");
                    builder.setMessage("是否退出游戏?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            _activity.moveTaskToBack(false);
                        }

                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }

        });

    }


    /**
     * These lifecycle forwarders should be called from the matching Activity callbacks, and only
     * after init has set _activity.
     */
    public void onInitStart() {
        Sdk.getInstance().onStart(_activity);
    }

    public void onInitRestart() {
        Sdk.getInstance().onRestart(_activity);
    }

    public void onInitPause() {
        Sdk.getInstance().onPause(_activity);
    }

    public void onInitResume() {
        Sdk.getInstance().onResume(_activity);
    }

    public void onInitStop() {
        Sdk.getInstance().onStop(_activity);
    }

    public void onInitDestroy() {
        Sdk.getInstance().onDestroy(_activity);
    }

    public void onInitNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Logs the resultCode, then hands the result to the SDK with the stored activity.
     */
    public void onInitActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onInitActivityResult", "resultCode = " + resultCode);
        Sdk.getInstance().onActivityResult(_activity, requestCode, resultCode, data);
    }



}
