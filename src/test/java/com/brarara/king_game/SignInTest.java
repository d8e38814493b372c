package com.brarara.king_game;

import static org.junit.Assert.assertEquals;

import com.brarara.king_game.AdminModule.AdminMainActivity;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void superAdminLogsInByPhoneAndLandsOnTheAdminDashboard() {
        AdminMainActivity admin = logIn(ADMIN_PHONE, ADMIN_PASSWORD, AdminMainActivity.class);
        assertEquals(Utils.Super_Admin, Utils.userModel.getUser_type());
        settle(1500);
    }
}
