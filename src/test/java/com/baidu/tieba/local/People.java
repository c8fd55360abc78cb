/*
 * Sets up the app's user on StubServer through the app's own HTTP service classes and LoginModel,
 * whose result arrives only while AppHost steps the main looper. signIn must come before
 * createGroup, which reads the account that logging in leaves in AccountModel.
 */
package com.baidu.tieba.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.CreateGroupPage;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.LoginModel;

/**
 * The app's user on the server, through the app's own service and model classes: an account
 * registered with the SMS code the sign-in stand-in "sent" and logged in, and a group it makes in
 * the forum at the device's place (北京大学, id 1).
 */
class People {
	static final String PASSWORD = "secret1";
	private final AppHost host;

	People(AppHost host) {
		this.host = host;
	}

	/** Registers name, then logs in through LoginModel, which makes the account the app's own. */
	void signIn(String name) throws Exception {
		RegisterData data = new RegisterData();
		data.setName(name);
		data.setPwd(PASSWORD);
		data.setPhone("13900000001");
		// The first register call carries no activation code; its reply is ignored, and afterwards
		// the server holds an SMS code for this phone.
		new HTTPAccountService().register(data);
		// Reads that code from the server, then the next call registers again with it; errno 0
		// means success.
		data.setActivationCode(host.server.smsCode(data.getPhone()));
		RegisterRetPage page = new HTTPAccountService().register(data);
		assertEquals(0L, page.getErrno().longValue());
		// A one-slot array so the callback can hand its result out.
		final LoginRetPage[] ret = new LoginRetPage[1];
		LoginModel model = new LoginModel();
		model.setLoadDataCallBack(new BdLoadDataCallBack() {
			public void callback(Object result) {
				ret[0] = (LoginRetPage) result;
			}
		});
		LoginData login = new LoginData();
		login.setName(name);
		login.setPwd(PASSWORD);
		login.setIsPhone("0");
		model.login(login);
		// runUntil steps the main looper, which delivers LoginModel's callback; the test fails
		// after 10 s.
		assertTrue(host.runUntil(() -> ret[0] != null, 10000));
		assertEquals(0L, ret[0].getErrno().longValue());
	}

	/** The app's account creates a group in the forum at the device's place; returns its id. */
	String createGroup(String title) {
		CreateGroupData group = new CreateGroupData();
		group.setForum_id(1L);
		group.setTitle(title);
		group.setContent(title);
		group.setGroup_type(1L);
		// A direct call with the signed-in account; the id of the group in the returned page is
		// the new group's id.
		CreateGroupPage page = new HTTPGroupService().createGroup(AccountModel.getInstance().getAccount(), group);
		assertEquals(0L, page.getErrno().longValue());
		return page.getGroup().getId();
	}
}
