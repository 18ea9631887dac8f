package com.lanletix.tinyhour;

import android.app.Activity;
import android.content.Intent;

import com.lanletix.tinyhour.ui.auth.RegisterActivity;
import com.lanletix.tinyhour.ui.auth.RegisterCompleteInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

    @Test
    public void stepOneSendsTheCodeAndChecksThePasswords() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_text_register_phone, "13900000001");
        click(register, R.id.text_register_fetch_verify_code);
        waitFor(() -> server.smsCode("13900000001") != null);
        String code = server.smsCode("13900000001");

        type(register, R.id.edit_text_register_verify_code, code);
        type(register, R.id.edit_text_register_password, "12345");
        type(register, R.id.edit_text_register_password2, "12345");
        click(register, R.id.button_register_next_step);
        assertEquals(null, shadowOf(register).getNextStartedActivity());

        type(register, R.id.edit_text_register_password, "secret1");
        type(register, R.id.edit_text_register_password2, "secret2");
        click(register, R.id.button_register_next_step);
        assertEquals(null, shadowOf(register).getNextStartedActivity());

        type(register, R.id.edit_text_register_password2, "secret1");
        click(register, R.id.button_register_next_step);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterCompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("key_common_value"));
    }
}
