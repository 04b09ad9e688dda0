/*
 * Tests the QR card screen and the verification request it leads to. For a verified doctor, the
 * test waits for the saved JPEG and decodes the shown bitmap with ZXing to confirm it carries the
 * stored card URL. It then checks that the share chooser wraps a send intent with that URL and
 * file. An unverified doctor sees the example layout instead and walks the identity form's checks.
 * The work-card photo comes in through a camera intent before submitting, after which the server
 * row holds the id, the image and namedflag 1, and a second request is refused by toast.
 */
package com.norlavio.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;
import com.norlavio.ui.me.IdentificateActivity;
import com.norlavio.ui.me.MyDemissionActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ME-7 QR card, ME-8 sharing it, ME-9 asking for verification from it, ME-6 the verification request. */
@RunWith(RobolectricTestRunner.class)
public class QrCardTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Before
    public void fresh() {
        StandInServer.reset();
    }

    private static MyDemissionActivity qrCard(MainActivity main) {
        MeHost.tap(main, "我的二维码");
        return MeHost.follow(main, MyDemissionActivity.class);
    }

    @Test
    public void verifiedDoctorSeesAndSharesTheQrCard() throws Exception {
        MyDemissionActivity card = qrCard(MeHost.main("13800000001"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.my_demission_lay).getVisibility());
        assertEquals("张明", ((TextView) card.findViewById(R.id.my_name)).getText().toString());
        assertEquals("北京市皮肤病医院", ((TextView) card.findViewById(R.id.my_hospital)).getText().toString());
        // The card image is expected at 1.jpg in external storage; since it is written
        // asynchronously, the wait is on a non-zero length.
        File jpeg = new File(Environment.getExternalStorageDirectory(), "1.jpg");
        assertTrue(TestHost.waitFor(() -> jpeg.length() > 0));
        // The card URL is read from preferences; the suffix ties it to doctor id 1.
        String url = TestHost.pref("my_demessioncode_url");
        assertTrue(url, url.endsWith("/Doctor/card/id/1.html"));
        // Pixels are copied out as ARGB ints for RGBLuminanceSource and HybridBinarizer thresholds
        // them. QRCodeReader.decode throws NotFoundException when no code is found, which is
        // covered by throws Exception.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText());

        card.findViewById(R.id.sharebtn).performClick();
        // For share, the started intent is the chooser, and its EXTRA_INTENT holds the real send
        // intent.
        Intent chooser = TestHost.next(card);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("扫码绑定皮肤专家  皮肤问题随时提问", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        // The shared stream must be the same JPEG whose length was awaited above.
        assertEquals(Uri.fromFile(jpeg), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void unverifiedDoctorAppliesWithAWorkCardPhoto() throws Exception {
        MainActivity main = MeHost.main("13800000001");
        // Both the preference and the cached namedflag are set before qrCard, so the new screen
        // starts unverified.
        TestHost.pref("is_named", false);
        PfkApplication.getInstance().getMyInfo().setNamedflag(0);
        MyDemissionActivity card = qrCard(main);
        assertEquals(View.VISIBLE, card.findViewById(R.id.demission_example_lay).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.sharebtn).getVisibility());
        // The button's click handler is called directly with a null view.
        card.toIdentification(null);
        IdentificateActivity apply = MeHost.follow(card, IdentificateActivity.class);

        EditText id = apply.findViewById(R.id.identifitcode);
        // The ID field is checked in order: empty, then an 18-digit number that the form rejects,
        // then one ending in X that it accepts. Only after that does the missing photo stop the
        // request, with a toast.
        apply.post(null);
        assertEquals("身份证号不能为空", String.valueOf(id.getError()));
        id.setText("110105194912310021");
        apply.post(null);
        assertEquals("身份证号输入有误", String.valueOf(id.getError()));
        id.setText("11010519491231002X");
        apply.post(null);
        assertNull(id.getError());
        assertEquals("请上传资料证明", ShadowToast.getTextOfLatestToast());

        // the work card is photographed with the camera
        apply.showImgDialog(null);
        // Item 1 of the image dialog is expected to start ACTION_IMAGE_CAPTURE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent capture = TestHost.next(apply);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Nothing writes the photo here, so PNG bytes are written to the EXTRA_OUTPUT path by hand
        // before RESULT_OK returns with no data; the activity has to read the image from that
        // path.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), MeHost.png());
        shadowOf(apply).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.showimg).getVisibility());

        apply.post(null);
        // Submission is asynchronous, so the toast is polled; only then are finishing and the
        // dismissed dialog checked.
        assertTrue(TestHost.waitFor(() -> "认证申请已发出，请耐心等待认证。".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(apply.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject me = StandInServer.rows("users").getJSONObject(0);
        assertEquals("11010519491231002X", me.getString("identification"));
        assertTrue(StandInServer.file(me.getString("workcard_img")).length > 0);
        assertEquals(1, me.getIntValue("namedflag"));

        // asked again while the request is under review
        card.toIdentification(null);
        assertEquals("您的身份认证正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.next(card));
    }
}
