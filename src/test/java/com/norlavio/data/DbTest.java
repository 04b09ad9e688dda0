/*
 * Robolectric tests that drive the DAO classes against the SQLite file of whichever user is
 * current. They check per-user files, an upgrade from a version-1 file, and the save, replace,
 * read and delete rules of the contact, circle, patient, case book and visit remark tables. Before
 * each test the shared helper is closed and a fixed user name is set, so the next DAO opens that
 * user's file; it is closed again after each test so no open database carries over.
 */
package com.norlavio.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlavio.DB.CaseBookDao;
import com.norlavio.DB.CaseCourseDao;
import com.norlavio.DB.DbOpenHelper;
import com.norlavio.DB.DoctorDao;
import com.norlavio.DB.GroupDao;
import com.norlavio.DB.MemberDao;
import com.norlavio.TestHost;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Casehistory;
import com.norlavio.bean.Circle;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.Member;
import com.norlavio.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DATA-1 to DATA-6: the per-user local database and its caches. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    /**
     * One application context, handed to every DAO and to the CommonUtils lookups below.
     */
    private final Context ctx = TestHost.app();

    @BeforeClass
    public static void server() {
        // Started once for the class, before any test calls TestHost.loginAs.
        TestHost.startServer();
    }

    @Before
    public void user() {
        // Closing comes before the name change, so the next getInstance opens the file of the user
        // set below and not one left open by an earlier test.
        DbOpenHelper.closeDB();
        PfkApplication.getInstance().setUserName("doctor_1");
    }

    @After
    public void close() {
        DbOpenHelper.closeDB();
    }

    private static Doctor doctor(int id, String name) {
        Doctor d = new Doctor();
        d.setId(id);
        d.setUsername("1380000000" + id);
        d.setName(name);
        d.setHead("h" + id + ".png");
        d.setHospital2("第一医院");
        return d;
    }

    /** DATA-1: each login opens the database of that user, so one doctor's contacts are not another's. */
    @Test
    public void eachUserHasHisOwnDatabase() {
        TestHost.loginAs("13800000001");
        assertEquals("doctor_1_norlavio.db", DbOpenHelper.getInstance(ctx).getDatabaseName());
        DoctorDao dao = new DoctorDao(ctx);
        dao.saveContact(doctor(2, "李华"));
        // Only after this flag does the cached doctor count as part of the book.
        dao.saveContactToBook("2");

        TestHost.loginAs("13800000002");
        assertEquals("doctor_2_norlavio.db", DbOpenHelper.getInstance(ctx).getDatabaseName());
        // The second user's file has no book entries, although the first user's file has one.
        assertTrue(new DoctorDao(ctx).getContactBook().isEmpty());

        TestHost.loginAs("13800000001");
        assertEquals("李华", new DoctorDao(ctx).getContactBook().get(0).getName());
    }

    /** DATA-1: a version-1 file gets the three picture columns of the visit remarks. */
    @Test
    public void versionOneDatabaseGetsThePictureColumns() {
        // The file is written by hand under the name the helper opens for "doctor_1". It has only
        // the remark and id columns and version 1, so the first DAO access must upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("doctor_1_norlavio.db"), null);
        old.execSQL("CREATE TABLE case_course_info (case_course_remark TEXT, casecourse_id TEXT PRIMARY KEY)");
        old.execSQL("INSERT INTO case_course_info VALUES ('旧备注', '5')");
        old.setVersion(1);
        old.close();

        CaseCourseDao dao = new CaseCourseDao(ctx);
        // The row from the old file is still readable after the upgrade.
        assertEquals("旧备注", dao.getCaseBookRemarkById("5"));
        // Storing a picture succeeds only if the upgrade added the picture columns.
        dao.saveCaseCourseRemark("新备注", new byte[]{1}, null, null, "5");
        assertArrayEquals(new byte[]{1}, dao.getCaseImgRemarkById("5"));
    }

    /** DATA-2: re-caching a doctor keeps him in the book; removing clears the flag only; unknown ids change nothing. */
    @Test
    public void contactBookFlagSurvivesRecaching() {
        DoctorDao dao = new DoctorDao(ctx);
        dao.saveContact(doctor(2, "李华"));
        dao.saveContact(doctor(3, "王强"));
        // A cached doctor is not a contact until saveContactToBook flags him.
        assertFalse(CommonUtils.iscontact(ctx, "2"));
        dao.saveContactToBook("2");
        dao.saveContactToBook("9");
        // Caching the same id again replaces the name but keeps the book flag.
        dao.saveContact(doctor(2, "李华华"));
        assertTrue(CommonUtils.iscontact(ctx, "2"));
        assertEquals(1, dao.getContactBook().size());
        assertEquals("李华华", dao.getContactBook().get(0).getName());

        // Removal clears only the flag; the doctor row with its hospital stays readable.
        dao.deleteDoctorFromBook("2");
        assertTrue(dao.getContactBook().isEmpty());
        assertEquals("第一医院", dao.getDoctorById("2").getHospital2());
        assertNull(dao.getDoctorById("9"));
    }

    /** DATA-3: circles are found by id and by chat group id, and can be dropped. */
    @Test
    public void circlesByIdAndGroupId() {
        GroupDao dao = new GroupDao(ctx);
        Circle c = new Circle();
        c.setId(7);
        c.setGroupid("1000001");
        c.setName("皮肤科圈");
        c.setImg("c.png");
        c.setStartuid(2);
        dao.saveCircle(c);
        // Saving the same id a second time replaces the row: only the new name is read back, and
        // the list has the single key "7".
        c.setName("皮肤科交流圈");
        dao.saveCircle(c);

        assertEquals("皮肤科交流圈", dao.getCircleByGroupid("1000001").getName());
        assertEquals(Integer.valueOf(2), dao.getCircleById("7").getStartuid());
        assertEquals(Collections.singleton("7"), dao.getCircleList().keySet());
        // A null starter id is stored and read back as null, not as zero.
        c.setStartuid(null);
        dao.saveCircle(c);
        assertNull(dao.getCircleById("7").getStartuid());
        dao.deleteCircle("7");
        assertNull(dao.getCircleByGroupid("1000001"));
    }

    /** DATA-4: a patient keeps his real name; a full list replaces the table (without real names). */
    @Test
    public void patientsCachedByIdAndListReplacesAll() {
        MemberDao dao = new MemberDao(ctx);
        Member m = new Member();
        m.setId(1);
        m.setUsername("user_1");
        m.setName("小王");
        m.setRealname("王小明");
        // A single save keeps the real name.
        dao.saveMember(m);
        assertEquals("王小明", dao.getMemberById("1").getRealname());

        Member n = new Member();
        n.setId(2);
        n.setUsername("user_2");
        n.setName("小李");
        n.setRealname("李四");
        // The list save drops member 1, which is missing from the list, and stores member 2
        // without the real name set on him.
        dao.savePatientList(Arrays.asList(n));
        assertNull(dao.getMemberById("1"));
        assertNull(dao.getMemberById("2").getRealname());
        // The list is keyed by username, not by id.
        Map<String, Member> byName = dao.getContactList();
        assertEquals("小李", byName.get("user_2").getName());

        dao.deleteMember("2");
        assertTrue(dao.getContactList().isEmpty());
    }

    /** DATA-5: the private label of a case book is kept, also without a birthday. */
    @Test
    public void caseBookLabelKept() {
        Casehistory book = new Casehistory();
        book.setId(3);
        book.setName("王小明");
        book.setSexual("男");
        // With no remark set, the remark lookup yields an empty string rather than null.
        new CaseBookDao(ctx).saveCaseBook(book);
        assertEquals("", CommonUtils.getCaseBookRemark(ctx, "3"));

        book.setRemark("过敏体质");
        new CaseBookDao(ctx).saveCaseBook(book);
        Casehistory read = new CaseBookDao(ctx).getCaseBookById("3");
        // The birthday was never set, and the saved book still reads back with a null birthday.
        assertNull(read.getBirthday());
        assertEquals("过敏体质", CommonUtils.getCaseBookRemark(ctx, "3"));
        assertNull(new CaseBookDao(ctx).getCaseBookById("4"));
    }

    /** DATA-6: a visit remark with three pictures; saving again replaces all of them. */
    @Test
    public void visitRemarkWithThreePictures() {
        CaseCourseDao dao = new CaseCourseDao(ctx);
        // Each of the three pictures goes into its own column, read back by its own getter.
        dao.saveCaseCourseRemark("皮疹好转", new byte[]{1}, new byte[]{2}, new byte[]{3}, "8");
        assertEquals("皮疹好转", CommonUtils.getCaseCourseRemark(ctx, "8"));
        assertArrayEquals(new byte[]{1}, CommonUtils.getCaseCourseRemarkImg(ctx, "8"));
        assertArrayEquals(new byte[]{2}, CommonUtils.getCaseCourseRemarkImg2(ctx, "8"));
        assertArrayEquals(new byte[]{3}, CommonUtils.getCaseCourseRemarkImg3(ctx, "8"));

        dao.saveCaseCourseRemark("已痊愈", new byte[]{4}, null, null, "8");
        assertEquals("已痊愈", dao.getCaseBookRemarkById("8"));
        assertNull(dao.getCaseImgRemarkById2("8"));
        // An id with no row gives null, not an empty array.
        assertNull(dao.getCaseImgRemarkById("9"));
    }
}
