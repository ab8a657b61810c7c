/*
 * Checks the person page and the nickname edit page, each opened by the base class's open() from a
 * URL action. The first test shows the page refreshing the cached profile from the server, opening
 * the editor, and logging out only after confirmation, after which the old token is refused. The
 * second runs the editor's done button through an empty, a blank and a valid name.
 */
package com.bravitro.app.creditquery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.PersonActivity;
import com.bravitro.app.creditquery.display.act.PersonEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The person page and editing the nickname. */
public class PersonTest extends AccountTestBase {

    @Test
    public void personPageRefreshesTheProfileOpensEditAndLogsOutOnConfirm() {
        String mobile = "13700003020";
        login(mobile);
        String token = Global.user().info().token;
        // A stale cached nickname is set, so seeing the server's name proves the page refreshed
        // it.
        Global.user().updateNickName("stale");
        PersonActivity act = open("fudata://user", PersonActivity.class);
        TextView nick = act.findViewById(R.id.tvNickname);
        assertEquals(mobile, ((TextView) act.findViewById(R.id.tvPhone)).getText().toString());
        // The server's name is 用户 followed by the last four digits, so 13700003020 gives 用户3020.
        await(() -> "用户3020".equals(nick.getText().toString()));
        assertEquals("用户3020", Global.user().info().nickName);

        Intent edit = tapStarts(act.findViewById(R.id.llNickname));
        assertEquals(PersonEditActivity.class.getName(), className(edit));
        assertEquals("设置昵称", edit.getStringExtra(PersonEditActivity.EDIT_TYPE));

        tap(act.findViewById(R.id.tvExit));
        MaterialDialog dialog = latestDialog();
        assertEquals("退出登录", dialog.getTitleView().getText().toString());
        // In this dialog the positive button cancels, so the user stays logged in and the page
        // stays open.
        tapDialog(dialog, DialogAction.POSITIVE); // "取消"
        assertTrue(Global.user().isLogged());
        assertFalse(act.isFinishing());
        pass(350);
        tap(act.findViewById(R.id.tvExit));
        dialog = latestDialog();
        assertEquals("确认", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        tapDialog(dialog, DialogAction.NEGATIVE);
        await(() -> !Global.user().isLogged());
        assertTrue(act.isFinishing());
        // the server no longer takes the old token
        Global.user().update(token);
        assertEquals("登录过期,请重新登录!", failure(Global.remoteApi().checkToken()));
    }

    @Test
    public void doneButtonSavesTheNicknameOnTheServerAndInTheCache() {
        String mobile = "13700003021";
        login(mobile);
        PersonEditActivity act = open("fudata://editNickName", PersonEditActivity.class);
        EditText field = act.findViewById(R.id.etEditNickname);
        assertEquals("用户3021", field.getText().toString());
        assertEquals("完成", ((TextView) act.findViewById(R.id.viewBarRight1_Text)).getText().toString());

        // An empty field is refused on the page itself, so the toast is there at once, without a
        // wait.
        field.setText("");
        tap(act.findViewById(R.id.viewBarRight1));
        assertEquals("请输入昵称", latestToast());
        // whitespace goes to the server as is; its refusal is shown and the page stays
        field.setText("  ");
        pass(350);
        tap(act.findViewById(R.id.viewBarRight1));
        await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());

        field.setText("新昵称3021");
        pass(350);
        tap(act.findViewById(R.id.viewBarRight1));
        await(act::isFinishing);
        assertEquals("新昵称3021", server().user(mobile).nickName);
        // The new name is now held both by the server and by the cached user.
        assertEquals("新昵称3021", Global.user().info().nickName);
    }
}
