/*
 * Collects the rest of a sign-up for the user passed in by intent, validates it, and submits it
 * either as a plain request or, once a cropped head image is saved, as a multipart upload on a
 * background task. Height, weight and gender are edited in separate picker screens whose results
 * come back through onActivityResult into the shared user object, and refreshpage redraws them.
 * The head image goes from camera or album to a crop screen, and the cropped bitmap is written to
 * headfile. Whether headfile is non-empty later decides which submit path uploadInfo takes. Both
 * paths call delData on success, which stores the returned user and moves on to the sliding main
 * screen.
 */
package com.elnovex.samaranchfoundation.module.usermodule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.framework.MApplication;
import com.framework.activity.BaseActivity;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.util.BitmapUtil;
import com.framework.util.MyToast;
import com.framework.util.PathUtil;
import com.framework.util.StringUtil;
import com.framework.util.TakePhotoUtil;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.parser.UserLoginParser;
import com.elnovex.samaranchfoundation.http.request.UserRegisterReq;
import com.elnovex.samaranchfoundation.http.response.UserLoginRs;
import com.elnovex.samaranchfoundation.module.setmodule.UserGenderActivity;
import com.elnovex.samaranchfoundation.module.setmodule.UserHorWActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UserEditInfoActivity extends BaseActivity {
    private static int IMAGE_FROM_CAMERA = 1001;// 从相机获取照片
    private static int IMAGE_FROM_CALLERY = 1002;// 相册获取照片

    /**
     * Request codes for the picker screens, kept apart from the literal 17, 18 and 19 used for the
     * photo steps so onActivityResult can tell every result apart.
     */
    private static int Requestcode_height = 100;
    private static int Requestcode_weight = 101;
    private static int Requestcode_gender = 102;

    protected EditText et_userIdentity;
    protected EditText et_username;
    protected ImageView iv_usertitle;
    protected EditText et_usernickname;
    protected Button btn_edit_next;
    protected EditText et_usergender;
    protected EditText et_usercompany;
    protected EditText et_userweight;
    protected EditText et_userheight;
    protected EditText et_useraddr;

    protected User user;
    /**
     * Taken from the launching intent and sent unchanged as the code field of the sign-up request.
     */
    private String code = "";

    /**
     * The camera writes to this same path and the crop result is saved here, so a non-empty file
     * means an avatar has been chosen.
     */
    protected File headfile = new File(PathUtil.getImageCachePath() + "default_user_head_img.jpg");

    @Override
    protected void initHead() {
        tv_head_title.setText(R.string.title_userinfo);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_usereditinfo);
    }

    @Override
    protected void findViewById() {
        et_userIdentity = (EditText) findViewById(R.id.et_userIdentity);
        iv_usertitle = (ImageView) findViewById(R.id.iv_usertitle);
        et_usernickname = (EditText) findViewById(R.id.et_usernickname);
        btn_edit_next = (Button) findViewById(R.id.btn_edit_next);
        et_usergender = (EditText) findViewById(R.id.et_usergender);
        et_usercompany = (EditText) findViewById(R.id.et_usercompany);
        et_userweight = (EditText) findViewById(R.id.et_userweight);
        et_userheight = (EditText) findViewById(R.id.et_userheight);
        et_useraddr = (EditText) findViewById(R.id.et_useraddr);
        et_username = (EditText) findViewById(R.id.et_username);
    }

    @Override
    protected void setUpView() {
        // 默认头像重置
        if (headfile.exists()) {
            // Removes an image left from an earlier run so that it can't send uploadInfo down the
            // upload path for this user.
            headfile.delete();
        }
        // The user extra must be present, since refreshpage and the click handlers dereference it
        // right away.
        user = (User) getIntent().getSerializableExtra("user");
        code = getIntent().getStringExtra("code");
        refreshpage();

    }

    /**
     * Redraws only the three picker-driven fields from user; the typed text fields keep their
     * contents.
     */
    protected void refreshpage(){
        et_userweight.setText(String.valueOf(user.getUserWeight()));
        et_userheight.setText(String.valueOf(user.getUserHeight()));
        et_usergender.setText(user.isMale()?"男":"女");
    }

    @Override
    protected void setListener() {
        iv_usertitle.setOnClickListener(this);
        btn_edit_next.setOnClickListener(this);
        et_userheight.setOnClickListener(this);
        et_userweight.setOnClickListener(this);
        et_usergender.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        // Height and weight open the same picker, with flag telling it which value to edit and
        // number giving the current value; each result returns under its own request code.
        switch (v.getId()) {
            case R.id.btn_edit_next:
                uploadInfo();
                break;
            case R.id.iv_usertitle:
                showDialog();
                break;
            case R.id.et_userheight:
                Intent intent = new Intent(this,UserHorWActivity.class);
                intent.putExtra("flag","height");
                intent.putExtra("number",user.getUserHeight());
                startActivityForResult(intent, Requestcode_height);
                break;
            case R.id.et_userweight:
                Intent i = new Intent(this,UserHorWActivity.class);
                i.putExtra("flag","weight");
                i.putExtra("number",user.getUserWeight());
                startActivityForResult(i, Requestcode_weight);
                break;
            case R.id.et_usergender:
                // 性别选择
                Intent in = new Intent(this, UserGenderActivity.class);
                in.putExtra("ismale", user.isMale());
                startActivityForResult(in, Requestcode_gender);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the trimmed fields and copies them into user only after all three checks pass; company
     * and address are not checked.
     */
    private void uploadInfo() {
        String username = et_username.getText().toString().trim();
        String useriden = et_userIdentity.getText().toString().trim();
        String usernickname = et_usernickname.getText().toString().trim();
        String usercompany = et_usercompany.getText().toString().trim();
        String useraddress = et_useraddr.getText().toString().trim();
        if (validateInput(username, useriden, usernickname)) {
            user.setUserIdentity(useriden);
            user.setUserName(username);
            user.setUserNickname(usernickname);
            user.setUserCompany(usercompany);
            user.setUserAddress(useraddress);
            // For example, after a crop has written a bitmap to headfile, the multipart task sends
            // fields and image together; with no image only the plain request is sent.
            if (headfile.exists() && headfile.length() > 0) {
                uploadFile(user);
            } else {
                // 不上传头像
                registerWithoutFile(user);
            }
        }
    }

    /**
     * Builds the request with initReq. On state true it shows a toast and hands the returned user
     * to delData; otherwise it shows the server message. A network error shows a generic toast,
     * and both callbacks close the progress dialog first.
     */
    private void registerWithoutFile(User user) {
        showProgressDialog("正在注册");
        UserRegisterReq req = initReq(user);
        req.request(new Response.Listener<BaseResponseEntity<UserLoginRs>>() {
            @Override
            public void onResponse(BaseResponseEntity<UserLoginRs> response) {
                closeProgressDialog();
                if (response.getState()) {
                    MyToast.showToast(mContext, "注册成功！");
                    delData(response.getSingleDomain());
                    finish();
                } else {
                    MyToast.showToast(mContext, response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                MyToast.showToast(mContext, "服务器错误");
            }
        }, this);
    }

    /**
     * The returned user is saved to preferences and put into the global before the broadcast is
     * sent and the main screen is opened. The broadcast action is the package name plus
     * ".ExitListenerReceiver".
     */
    private void delData(UserLoginRs rs) {
        User user = rs.convert2User();
        user.save2sp(this);
        MApplication.user = user;
        sendBroadcast(new Intent(getPackageName() + ".ExitListenerReceiver"));
        skipActivity(BaseSlidingActivity.class);
        finish();
    }

    /**
     * Checks run in order and stop at the first failure, which focuses that field and shows the
     * error on it. Lengths come from StringUtil.getStringLength and both bounds are inclusive, so
     * a username of length 8 passes and one of length 9 fails.
     */
    private boolean validateInput(String userName, String userIdentity,
                                  String usernickname) {
        boolean valid = false;
        int userNameLength = StringUtil.getStringLength(userName);
        if (userNameLength > 8 || userNameLength < 4) {
            et_username.requestFocus();
            et_username.setError("用户名必须在4-8个字符之间");
            return false;
        }
        // Accepts 15 or 18 characters: 14 or 17 digits followed by one digit or an x or X. For
        // example, 17 digits plus "X" matches, and 16 digits fails.
        String check = "^(\\d{14}|\\d{17})(\\d|[xX])$";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(userIdentity);
        if (!m.matches()) {
            et_userIdentity.requestFocus();
            et_userIdentity.setError("身份证号输入有误，请检查");
            return false;
        }
        int userNickLength = StringUtil.getStringLength(usernickname);
        if (userNickLength > 16 || userNickLength < 4) {
            et_usernickname.requestFocus();
            et_usernickname.setError("昵称必须在4-16个字符之间");
            return false;
        }
        valid = true;
        return valid;
    }

    @Override
    protected void processLogic() {
    }

    private void showDialog() {
        // Items by index: 0 opens the album, 1 opens the camera, and 2 only dismisses the dialog.
        // The camera target path equals headfile's path, which is what the code 17 result checks.
        new AlertDialog.Builder(this).setTitle("设置我的头像").setItems(new String[]{"选择手机中的照片", "拍照", "取消"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("arg1--->" + which);
                switch (which) {
                    case 0:
                        // 相册选图，请求码 18
                        TakePhotoUtil.takePhotoAlbum(UserEditInfoActivity.this, 18);
                        break;
                    case 1:
                        // 拍照，请求码 17
                        TakePhotoUtil.takePhotoByCamera(UserEditInfoActivity.this, PathUtil.getImageCachePath() + "default_user_head_img.jpg", 17);
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and each request code is tested by its own if. The
        // parent is called at the end whatever the result.
        if (resultCode == RESULT_OK) {
            // 17：拍照返回，18：相册返回，19：裁剪返回
            if (requestCode == 17 && headfile.exists() && headfile.length() > 0) {
                TakePhotoUtil.startPhotoZoom(this, PathUtil.getImageCachePath() + "default_user_head_img.jpg", 19);
            }
            if (requestCode == 18 && data != null) {
                Uri uri = data.getData();
                // Turns the album's content Uri into a file path through the MediaStore DATA
                // column, then crops that file.
                Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                File f = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                cursor.close();
                TakePhotoUtil.startPhotoZoom(this, f.getAbsolutePath(), 19);
            }
            if (requestCode == 19) {
                if (data == null) {
                    return;
                }
                // The crop returns its bitmap in the "data" extra. The bitmap is saved to headfile
                // as PNG, even though the file name ends in .jpg, and shown as an oval in the
                // avatar view.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo == null) {
                        return;
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(headfile);
                        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        iv_usertitle.setImageBitmap(BitmapUtil.toOvalBitmap(photo));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (requestCode == Requestcode_height){
                // The picker returns the number as a string. If it isn't numeric, parsing fails,
                // the user keeps the old value and the page is not redrawn.
                String height = data.getExtras().getString("number");
                System.out.println("height------------>"+height);
                try {
                    user.setUserHeight(Float.parseFloat(height));
                    refreshpage();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == Requestcode_weight){
                String weight = data.getExtras().getString("number");
                System.out.println("weight------------>"+weight);
                try {
                    user.setUserWeight(Float.parseFloat(weight));
                    refreshpage();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == Requestcode_gender){
                user.setMale(data.getExtras().getBoolean("ismale"));
                refreshpage();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps user fields onto the request: tel takes the account, realname the name and user_name
     * the nickname. Sex is "1" for male and "2" otherwise.
     */
    private UserRegisterReq initReq(User user) {
        UserRegisterReq req = new UserRegisterReq();
        req.setAddress(user.getUserAddress());
        req.setCode(code);
        req.setCompany(user.getUserCompany());
        req.setHeight(String.valueOf(user.getUserHeight()));
        req.setWeight(String.valueOf(user.getUserWeight()));
        req.setIdentity(user.getUserIdentity());
        req.setPassword(user.getUserPwd());
        req.setRealname(user.getUserName());
        req.setSex(user.isMale() ? "1" : "2");
        req.setTel(user.getUserAccount());
        req.setUser_name(user.getUserNickname());
        return req;
    }

    private void uploadFile(User user) {
        // The request is turned into a field map and passed as the task's only parameter;
        // doInBackground reads it back as params[0].
        HashMap<String, String> params = (HashMap<String, String>) initReq(user).toMap();
        FileUploadTask task = new FileUploadTask();
        task.execute(params);
    }

    /**
     * Posts a multipart form to the signup endpoint: one part per request field, then the image as
     * the "icon" part, then the closing boundary. totalSize is read from headfile when the task is
     * constructed in uploadFile.
     */
    class FileUploadTask extends AsyncTask<Object, Integer, String> {
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;

        /**
         * Each part opens with "--" + boundary + CRLF, and the body ends with "--*****--" followed
         * by CRLF.
         */
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        long totalSize = headfile.length();

        @Override
        protected void onPreExecute() {
            // The dialog is shown only for a non-empty file, which matches doInBackground
            // returning "" at once when totalSize is zero.
            if (totalSize > 0)
                showProgressDialog("正在注册");
        }

        @SuppressWarnings("unchecked")
        @Override
        protected String doInBackground(Object... params) {

            String result = "";
            if (totalSize <= 0) {
                return result;
            }
            HashMap<String, String> paramter = (HashMap<String, String>) params[0];
            byte[] buffer;
            int maxBufferSize = 10240;// 每次最多读取的数据
            long length = 0;
            try {
                connection = (HttpURLConnection) new URL("http://service.example/interface/signup").openConnection();

                // Chunked streaming lets the body be sent in 128 KiB chunks instead of being
                // buffered whole before sending.
                connection.setChunkedStreamingMode(128 * 1024);// 128K
                // 允许输入流
                connection.setDoInput(true);
                // 允许输出流
                connection.setDoOutput(true);
                // 不允许使用缓存
                connection.setUseCaches(false);
                // 使用POST
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "utf-8");
                connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
                outputStream = new DataOutputStream(connection.getOutputStream());
                if (paramter != null) {
                    String key_value = "";
                    // Each field becomes a boundary line, a Content-Disposition header naming the
                    // field, a blank line, the value as UTF-8 and a CRLF.
                    for (Map.Entry<String, String> entry : paramter.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // 只记录参数名，避免密码等敏感值进入日志
                        key_value += key + " ,";
                        outputStream.writeBytes(twoHyphens + boundary + end);
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + end);
                        outputStream.writeBytes(end);
                        outputStream.write(value.getBytes("utf-8"));
                        outputStream.writeBytes(end);
                    }
                    System.out.println("key_value============" + key_value);
                }
                outputStream.writeBytes(twoHyphens + boundary + end);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "icon\";filename=\"" + PathUtil.getFileName(headfile.getAbsolutePath()) + "\"" + end);
                outputStream.writeBytes(end);
                FileInputStream fileInputStream = new FileInputStream(headfile);
                // Reads at most 10240 bytes at a time. For a 25000-byte file the reads are 10240,
                // 10240 and 4520; after that available reports 0, a zero-length read returns 0 and
                // the loop ends.
                int available = fileInputStream.available();
                System.out.println("available========" + available);
                int bufferSize = Math.min(available, maxBufferSize);
                System.out.println("bufferSize===========" + bufferSize);
                buffer = new byte[bufferSize];
                int bytes = fileInputStream.read(buffer, 0, bufferSize);
                System.out.println("bytes大小================" + bytes);
                while (bytes > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    length += bufferSize;
                    // Progress is the percentage sent so far; for example, 5120 of 20480 bytes
                    // gives 25.
                    int progress = (int) ((length * 100) / totalSize);
                    publishProgress(progress, (int) length);
                    bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                    bytes = fileInputStream.read(buffer, 0, bufferSize);
                    System.out.println("bytes大小while================" + bytes);
                }
                outputStream.writeBytes(end);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
                publishProgress(100, (int) length);
                // Getting the response code completes the request and waits for the server. On 200
                // the body becomes the result as UTF-8 text; any other code turns the result into
                // an error message.
                int code = connection.getResponseCode();
                System.out.println("连接状态代码=" + code);
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = connection.getInputStream();
                    byte[] data = readInputStream(is);
                    result = new String(data, "utf-8");
                    System.out.println("result:" + result);
                    is.close();
                } else {
                    result = "服务器错误，错误代码：" + code;
                }
                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            closeProgressDialog();
            try {
                UserLoginParser parser = new UserLoginParser();
                BaseResponseEntity<UserLoginRs> entity = parser.parseJSON(result);
                if (entity != null && entity.getState()) {
                    delData(entity.getSingleDomain());
                    finish();
                } else {
                    MyToast.showNetErrorToast(mContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte blocks until read returns -1, closes both streams and returns
     * the bytes; an empty stream gives an empty array.
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

}
