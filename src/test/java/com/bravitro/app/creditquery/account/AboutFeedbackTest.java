/*
 * Checks the About page and the feedback flow end to end under Robolectric against the test's
 * ApiServer. The About test opens the page through a fudata link and waits for the description,
 * which arrives later. It then taps each contact row and checks the mailto intent that the tap
 * starts. The feedback test logs in and shows that blank content is refused with a toast. It then
 * submits padded text and checks that the server stored one trimmed entry for the logged-in uid,
 * that the page finished and started the success page, and that the success page's close button
 * finishes it.
 */
package com.bravitro.app.creditquery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.act.AboutActivity;
import com.bravitro.app.creditquery.display.act.FeedBackSuccessActivity;
import com.bravitro.app.creditquery.display.act.FeedbackActivity;

import org.junit.Test;

import stub.server.ApiServer;

/** About and feedback. */
public class AboutFeedbackTest extends AccountTestBase {

    /**
     * Reads a TextView's current text. A missing id makes findViewById return null and the call
     * fail.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionTextAndContactsAndMailsTheTappedOne() {
        AboutActivity act = open("fudata://about", AboutActivity.class);
        // The version is already set when the page launches, so it is asserted before any waiting.
        assertEquals("V1.0.0", text(act, R.id.tvAppVersion));
        // The description comes in later, so the test idles the looper until it appears, failing
        // after 10 s.
        await(() -> "信用查询，快速了解自己的信用报告。".equals(text(act, R.id.tvAppDesc)));
        assertEquals("客服邮箱", text(act, R.id.tvEmailTitle1));
        assertEquals("service@app.example", text(act, R.id.tvEmailDesc1));
        assertEquals("商务合作", text(act, R.id.tvEmailTitle2));
        assertEquals("business@app.example", text(act, R.id.tvEmailDesc2));
        // tapStarts drains earlier intents first, so the returned intent is the one this tap
        // started.
        Intent mail = tapStarts(act.findViewById(R.id.rlCustomerEmail));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@app.example", mail.getDataString());
        assertEquals("mailto:business@app.example", tapStarts(act.findViewById(R.id.rlBusinessCooperation)).getDataString());
    }

    @Test
    public void feedbackNeedsContentThenReachesTheServerAndTheSuccessPage() {
        login("13700003040");
        FeedbackActivity act = open("fudata://feedback", FeedbackActivity.class);
        EditText content = act.findViewById(R.id.etFeedBackContent);
        // Whitespace alone is refused, so the content is trimmed before the emptiness check.
        content.setText("   ");
        tap(act.findViewById(R.id.tvSubmitBtn));
        assertEquals("请输入吐槽内容！", latestToast());
        // The count is taken before the valid submit, so the check below proves exactly one entry
        // was added.
        int before = server().feedback().size();

        content.setText(" 页面太慢3040 ");
        ((EditText) act.findViewById(R.id.etFeedBackContact)).setText("qq 3040");
        // Lets 350 ms of real time pass so that a throttle on the submit button does not drop the
        // second tap.
        pass(350);
        tap(act.findViewById(R.id.tvSubmitBtn));
        // The page finishes only after the server answers, so the test waits for that rather than
        // checking at once.
        await(act::isFinishing);
        Intent success = started(FeedBackSuccessActivity.class);
        ApiServer.Feedback held = server().feedback().get(server().feedback().size() - 1);
        assertEquals(before + 1, server().feedback().size());
        assertEquals(server().user("13700003040").uid, held.uid);
        // The content's surrounding spaces are trimmed before sending, while the contact keeps its
        // inner space as typed.
        assertEquals("页面太慢3040", held.message);
        assertEquals("qq 3040", held.contactWay);

        // The success page is launched from the captured intent, so it sees exactly what the
        // feedback page sent.
        FeedBackSuccessActivity done = launch(FeedBackSuccessActivity.class, success);
        tap(done.findViewById(R.id.tvClose));
        assertTrue(done.isFinishing());
    }
}
