/*
 * Static helpers shared by the app's screens: top-bar messages, toasts, dialogs that open other
 * screens, date and age text, picture picking and down-scaling, format checks for phone numbers,
 * names and ID numbers, and lookups in the local case and doctor stores. Picture capture runs as a
 * sequence. showSetImgDialog either starts the gallery or sends START_CAMARE through ImDataCenter.
 * selectPicFromCamera has the camera write into a given file. getpicBitmap then decodes the result
 * from the request code and that same file. savePhoneSet and savePlusSet overwrite
 * PfkApplication's seven per-weekday maps from a JSON text keyed week1 to week7.
 */
package com.norlavio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.norlavio.DB.CaseBookDao;
import com.norlavio.DB.CaseCourseDao;
import com.norlavio.DB.DoctorDao;
import com.norlavio.R;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Casehistory;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.HospitalInfo;
import com.norlavio.bean.OtherDoctorInfo;
import com.norlavio.bean.RoleDoctor;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.ui.contact.DocDetialsActivity;
import com.norlavio.ui.dialog.ImageGroups;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.ui.me.IdentificateActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Static helpers shared by the screens. Methods taking an Activity or Context do nothing (or
 * return a neutral value) when it is null, since many run in callbacks after the screen is gone.
 */
public class CommonUtils {
    /**
     * Marks the bar that TopSnackShow adds, so a later call can find the previous bar and remove
     * it before adding its own.
     */
    private static final String SNACK_TAG = "TopSnackBar";
    /**
     * Longer-side limit that sampleSize halves below; for bigger images the decoded longer side
     * ends up roughly between 400 and 800 px, because halving is the only step.
     */
    private static final int MAX_PIC_SIZE = 800;

    /** Shows msg in a bar at the top of the activity for 2 s; code 1 = success, 0 = error. */
    public static void TopSnackShow(Activity activity, String msg, int code) {
        // Returns before touching any view while the screen is finishing, since the bar would
        // never be seen.
        if (activity == null || activity.isFinishing() || msg == null) {
            return;
        }
        // The bar is laid over the activity's content frame, not a separate window, so it goes
        // away with the screen.
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Only one bar is shown at a time: a second call within the 2 s replaces the first instead
        // of stacking under it.
        View old = content.findViewWithTag(SNACK_TAG);
        if (old != null) {
            content.removeView(old);
        }
        final TextView bar = new TextView(activity);
        bar.setTag(SNACK_TAG);
        bar.setText(msg);
        bar.setTextColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER);
        int pad = dip2px(activity, 12);
        bar.setPadding(pad, pad, pad, pad);
        // Only ConstantValue.snackcode.SUCCESS gets the success background; any other code, not
        // just 0, gets the error one.
        bar.setBackgroundColor(code == ConstantValue.snackcode.SUCCESS ? 0xFF4CAF50 : 0xFFE53935);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The delayed removal targets this very bar, so it never takes down a newer bar shown
        // later.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        }, 2000);
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, and a network that exists but is not connected all
        // count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String format(Long time, String pattern) {
        // SimpleDateFormat is not thread-safe, so a new one is made on each call. It formats in
        // the device's default time zone, and a null time gives an empty string.
        return time == null ? "" : new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** Date of an epoch-ms time, yyyy-MM-dd. */
    public static String Long2TimeStr(Long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** Date and time of day of an epoch-ms time, yyyy-MM-dd HH:mm. */
    public static String Long2DateTimeStr(Long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** Span between time and now: 刚刚 / N分钟前 / N小时前 / N天前. */
    public static String getDatePoor(Long time, long now) {
        if (time == null) {
            return "";
        }
        // Times in the future clamp to 0 and read as just now. Example: 150 minutes ago takes the
        // hour branch and gives 150/60 = 2; 3000 minutes gives 3000/1440 = 2 days.
        long minutes = Math.max(0, now - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    /** Age in whole years at now of someone born at birthday. */
    public static String getDateYear(Long birthday, long now) {
        if (birthday == null) {
            return "";
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Subtracts a year while this year's day-of-year is still before the birth day-of-year,
        // meaning the birthday has not come yet. Born 1990-06-15 with now 2020-03-01 gives 30 - 1
        // = 29. A birthday in the future clamps to 0.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    public static boolean isSameDayOfMillis(Long time1, long time2) {
        // Compares the formatted yyyy-MM-dd strings, so both times are judged in the default time
        // zone; a null first time is never the same day.
        return time1 != null && Long2TimeStr(time1).equals(Long2TimeStr(time2));
    }

    /** Asks for the picture source: item 0 opens the gallery, item 1 asks the screen to open the camera. */
    public static void showSetImgDialog(final Activity activity, String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(ConstantValue.imgitems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 of ConstantValue.imgitems starts the gallery, whose result comes
                        // back with IMAGE_REQUEST_CODE as getpicBitmap expects. Every other index
                        // is announced as START_CAMARE through ImDataCenter instead of starting
                        // the camera here.
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, ConstantValue.IMAGE_REQUEST_CODE);
                        } else {
                            ImDataCenter.getInstance().noticeListener(ConstantValue.handlestr.START_CAMARE);
                        }
                    }
                }).show();
    }

    public static void selectPicFromCamera(Activity activity, File cameraFile) {
        if (activity == null || cameraFile == null) {
            return;
        }
        // Creates the folder first, because the camera writes the picture straight into this file
        // through EXTRA_OUTPUT.
        cameraFile.getParentFile().mkdirs();
        try {
            // A RuntimeException, such as ActivityNotFoundException when no app can take pictures,
            // is only logged, and no capture happens.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), ConstantValue.CAMERA_REQUEST_CODE);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture picked from the gallery (IMAGE_REQUEST_CODE) or taken into cameraFile
     * (CAMERA_REQUEST_CODE), scaled down to at most about 800 px; null otherwise.
     */
    public static Bitmap getpicBitmap(Activity activity, int requestCode, Intent data, File cameraFile,
                                      String userSelectPath, Uri originalUri) {
        if (activity == null) {
            return null;
        }
        try {
            // Decodes twice: first only the bounds, to choose inSampleSize, then the pixels, so a
            // large photo is never loaded at full size.
            if (requestCode == ConstantValue.IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
                originalUri = data.getData();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decodeUri(activity, originalUri, options);
                options.inSampleSize = sampleSize(options);
                options.inJustDecodeBounds = false;
                return decodeUri(activity, originalUri, options);
            } else if (requestCode == ConstantValue.CAMERA_REQUEST_CODE && cameraFile != null && cameraFile.exists()) {
                userSelectPath = cameraFile.getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(userSelectPath, options);
                options.inSampleSize = sampleSize(options);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(userSelectPath, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the Uri through the ContentResolver and closes the stream even when decoding throws.
     * With inJustDecodeBounds set, only outWidth and outHeight are filled.
     */
    private static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int size = 1;
        // Doubles the factor until the longer side divided by it is at most MAX_PIC_SIZE. Example:
        // 3000x2000 tries 3000, then 1500, then 750, and returns 4. A side of 800 or less, or
        // unread bounds of -1, keeps 1.
        while (Math.max(options.outWidth, options.outHeight) / size > MAX_PIC_SIZE) {
            size *= 2;
        }
        return size;
    }

    public static String bitmap2Base64String(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        // NO_WRAP keeps the Base64 text on a single line, with no newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static String hospitalName(HospitalInfo hospitalInfo, Doctor doctor) {
        // A linked hospital with a name wins; next comes the doctor's own hospital text, and an
        // empty string when neither is set.
        if (hospitalInfo != null && hospitalInfo.getName() != null) {
            return hospitalInfo.getName();
        }
        return doctor != null && doctor.getHospital2() != null ? doctor.getHospital2() : "";
    }

    /** The hospital's name, or the doctor's own hospital text when no hospital is linked. */
    public static String gethospital(OtherDoctorInfo info) {
        return info == null ? "" : hospitalName(info.getHospitalInfo(), info.getUsers());
    }

    /**
     * Same rule for a RoleDoctor, whose doctor is read through getDoctor.
     */
    public static String gethospital(RoleDoctor info) {
        return info == null ? "" : hospitalName(info.getHospitalInfo(), info.getDoctor());
    }

    /** For a user who is not verified: explains the state and offers the verification screen. */
    public static void showIdentificateHint(final Activity activity, Integer namedflag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示");
        // namedflag 1 only informs and offers a plain close button. 3 gets the failed-verification
        // text; any other value, null included, gets the not-yet-verified text. Both of those
        // offer a button to IdentificateActivity.
        if (namedflag != null && namedflag == 1) {
            builder.setMessage("身份认证审核中，请耐心等待").setPositiveButton("确定", null);
        } else {
            builder.setMessage(namedflag != null && namedflag == 3 ? "身份认证失败，请重新认证" : "您尚未进行身份认证，是否去认证?")
                    .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(activity, IdentificateActivity.class));
                        }
                    }).setNegativeButton("取消", null);
        }
        builder.show();
    }

    /** For a user browsing without login: offers the login screen. */
    public static void showLoginHint(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("尚未登录，是否登录?")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes every tracked screen before opening login, so going back from
                        // login does not return to the browsing screens.
                        ActivityManagerUtil.popAllActivity();
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }).setNegativeButton("取消", null).show();
    }

    public static void toImageDetails(Activity activity, String img) {
        if (activity == null) {
            return;
        }
        // Passes the single image to ImageGroups as a one-item infoList string-list extra.
        activity.startActivity(new Intent(activity, ImageGroups.class)
                .putStringArrayListExtra("infoList", new ArrayList<String>(Arrays.asList(img))));
    }

    public static void startActivitytoDocdetails(Activity activity, String uid) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, DocDetialsActivity.class).putExtra("uid", uid));
        }
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isCellphone(String str) {
        // The whole string must match: 13912345678 passes, while 12912345678 fails on its second
        // digit. Spaces or a +86 prefix also fail.
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /** True when the name is non-empty and only Chinese characters (or the middle dot ·). */
    public static boolean checkNameChese(String name) {
        // The range covers the basic CJK block only; an empty string fails because of the +.
        return name != null && name.matches("[\\u4e00-\\u9fa5·]+");
    }

    /** A resident ID number: 15 digits, or 17 digits plus a valid check character. */
    public static boolean personIdValidation(String id) {
        if (id == null) {
            return false;
        }
        // A 15-digit number is accepted on its length alone, with no check character tested.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight and summed. sum % 11 indexes the
        // check string, so a remainder of 0 expects '1' and a remainder of 2 expects 'X'. The last
        // character is upper-cased first, so a lower-case x also passes.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    public static void hideKeyboard(Activity activity) {
        // Needs the focused view's window token; with nothing focused there is no token, and it
        // returns.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 12 dp at density 1.33 gives
        // 15.96 + 0.5, so 16, not 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Turns full-width characters into half-width ones so that text lines wrap evenly. */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                // Full-width forms U+FF01 to U+FF5E move down by 0xFEE0 onto ASCII 0x21 to 0x7E,
                // so U+FF21 becomes 'A'; other characters are kept.
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Name of a main-problem type id. */
    public static String getmainpro(String id) {
        // Looks the id up in the map held by PfkApplication; an unknown id gives an empty string.
        return orEmpty(PfkApplication.getInstance().getMainpromap().get(id));
    }

    /** Name of a disease type id. */
    public static String getcommenType(String id) {
        return orEmpty(PfkApplication.getInstance().getCommentypemap().get(id));
    }

    /** "3,5," gives [3, 5]. */
    public static List<String> getListByStr(String str) {
        List<String> list = new ArrayList<String>();
        if (str != null) {
            // Each part is trimmed and blank parts are skipped: " 3, ,5" gives [3, 5], and null
            // gives an empty list.
            for (String part : str.split(",")) {
                if (part.trim().length() > 0) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /**
     * Any parse failure gives null, which both callers treat like a setting with no days.
     */
    private static JSONObject parseWeeks(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** Fills the seven week maps of PfkApplication with all 48 half-hour slots of setting_subscribetime. */
    public static void savePhoneSet(String settingSubscribetime) {
        PfkApplication app = PfkApplication.getInstance();
        // Index i of this list is weekday i+1, matching the JSON keys week1 to week7.
        List<Map<String, Boolean>> weeks = Arrays.asList(app.getWeek1(), app.getWeek2(), app.getWeek3(),
                app.getWeek4(), app.getWeek5(), app.getWeek6(), app.getWeek7());
        JSONObject json = parseWeeks(settingSubscribetime);
        for (int i = 0; i < 7; i++) {
            JSONObject day = json == null ? null : json.getJSONObject("week" + (i + 1));
            for (int slot = 0; slot < 48; slot++) {
                // Keys run 00:00, 00:30 up to 23:30; slot 3 gives 3/2 = 1 and 3%2*30 = 30, so
                // "01:30".
                String key = String.format("%02d:%02d", slot / 2, slot % 2 * 30);
                Boolean open = day == null ? null : day.getBoolean(key);
                // A missing JSON, day or slot stores false, so every call writes all 48 keys of
                // all seven days and replaces their old values.
                weeks.get(i).put(key, open != null && open);
            }
        }
    }

    /** Fills the seven plus-number maps of PfkApplication (am, amPrice, pm, pmPrice; 0 when unset). */
    public static void savePlusSet(String settingPlus) {
        PfkApplication app = PfkApplication.getInstance();
        List<Map<String, Integer>> weeks = Arrays.asList(app.getWeekplus1(), app.getWeekplus2(), app.getWeekplus3(),
                app.getWeekplus4(), app.getWeekplus5(), app.getWeekplus6(), app.getWeekplus7());
        JSONObject json = parseWeeks(settingPlus);
        for (int i = 0; i < 7; i++) {
            JSONObject day = json == null ? null : json.getJSONObject("week" + (i + 1));
            for (String key : new String[]{"am", "amPrice", "pm", "pmPrice"}) {
                Integer value = day == null ? null : day.getInteger(key);
                // A missing day or key stores 0, so after the call every day holds all four keys.
                weeks.get(i).put(key, value == null ? 0 : value);
            }
        }
    }

    /** The week maps as JSON, the format savePhoneSet and savePlusSet read. */
    public static <T> String setJosn(Map<String, Map<String, T>> weeks) {
        // Serializes the given map as it is; its outer keys must already be week1 to week7 for
        // savePhoneSet and savePlusSet to find the days.
        return JSON.toJSONString(weeks);
    }

    /** Sets the unset clinic switches and prices of the doctor to 0. */
    public static void savePriceDefault(Doctor d) {
        if (d == null) {
            return;
        }
        // Only fields that are null change; values already set, nonzero ones included, are kept.
        if (d.getSwitchphone() == null) d.setSwitchphone(0);
        if (d.getSwitchptext() == null) d.setSwitchptext(0);
        if (d.getPricephone() == null) d.setPricephone(0);
        if (d.getPricetext() == null) d.setPricetext(0);
        if (d.getPricedoctorplus() == null) d.setPricedoctorplus(0);
        if (d.getPricedoctorprivate() == null) d.setPricedoctorprivate(0);
        if (d.getSetting_doctorplus() == null) d.setSetting_doctorplus(0);
        if (d.getSetting_doctorprivate() == null) d.setSetting_doctorprivate(0);
        if (d.getSetting_freeorder() == null) d.setSetting_freeorder(0);
        if (d.getSetting_freeorderphone() == null) d.setSetting_freeorderphone(0);
        if (d.getSetting_freeordertext() == null) d.setSetting_freeordertext(0);
    }

    /** The local remark of a case book, "" when there is none. */
    public static String getCaseBookRemark(Context context, String casebookId) {
        // Each call opens a new CaseBookDao on the local database.
        Casehistory casehistory = new CaseBookDao(context).getCaseBookById(casebookId);
        String remark = casehistory == null ? null : casehistory.getRemark();
        // The literal text "null" also counts as no remark.
        return remark == null || remark.equals("null") ? "" : remark;
    }

    public static String getCaseCourseRemark(Context context, String courseId) {
        return orEmpty(new CaseCourseDao(context).getCaseBookRemarkById(courseId));
    }

    public static byte[] getCaseCourseRemarkImg(Context context, String courseId) {
        // Each course has three image remarks, read through the matching getCaseImgRemarkById
        // variants; whatever the DAO returns is handed on unchanged.
        return new CaseCourseDao(context).getCaseImgRemarkById(courseId);
    }

    public static byte[] getCaseCourseRemarkImg2(Context context, String courseId) {
        return new CaseCourseDao(context).getCaseImgRemarkById2(courseId);
    }

    public static byte[] getCaseCourseRemarkImg3(Context context, String courseId) {
        return new CaseCourseDao(context).getCaseImgRemarkById3(courseId);
    }

    public static Drawable bytes2Drawable(byte[] bytes) {
        // Null or empty bytes give null without decoding.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return new BitmapDrawable(PfkApplication.applicationContext.getResources(),
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public static byte[] drawable2Byte(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Drawables without an intrinsic size report -1, so each side is at least 1 px. The
        // drawable is then drawn to fill the bitmap and stored as PNG.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static boolean iscontact(Context context, String doctorId) {
        // A null context counts as not a contact.
        return context != null && new DoctorDao(context).iscontact(doctorId);
    }

    /** Saves the app logo as &lt;uid&gt;log.jpg on the external storage, the image shared with invitations. */
    public static void saveLog(Context context) {
        if (context == null) {
            return;
        }
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if (logo == null) {
            return;
        }
        // The name starts with the current user id, so each user gets a separate file in the
        // external storage root, and a later call overwrites it.
        File file = new File(Environment.getExternalStorageDirectory(),
                PfkApplication.getInstance().getCurrentUID() + "log.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            logo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One-line text of a chat message for the conversation list. */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        // Only text messages show their body; every other type shows a fixed placeholder.
        if (message.getType() == EMMessage.Type.TXT) {
            return orEmpty(((TextMessageBody) message.getBody()).getMessage());
        }
        return "[消息]";
    }
}
