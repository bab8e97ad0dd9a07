/*
 * Drives the wallet, withdraw and statistics screens under Robolectric against a ShopServer whose
 * State each test both seeds and inspects: money given, applications reviewed, sessions, banks and
 * money rows. Each test signs in, opens the wallet from HomeActivity's cell, clicks views, reads
 * popups and toasts, and follows each started Intent into the next activity. Some server requests
 * are sent straight through the app's DAOs with call(), which waits for the CallBackHandler
 * message and returns its what code. The helpers must run in order: purse() before ways(), and
 * add() stops the list of ways that submit() later restarts.
 */
package com.pelvano.raidersapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.activity.AddWithdrawWayActivity;
import com.pelvano.raidersapp.activity.AuthenActivity;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.activity.ChangeWithdrawWayActivity;
import com.pelvano.raidersapp.activity.HomeActivity;
import com.pelvano.raidersapp.activity.MyPurseActivity;
import com.pelvano.raidersapp.activity.PriceDetailsActivity;
import com.pelvano.raidersapp.activity.StatisticDetailsActivity;
import com.pelvano.raidersapp.activity.StatisticManagerActivity;
import com.pelvano.raidersapp.activity.WithdrawActivity;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.BankDbManager;
import com.pelvano.raidersapp.db.StatisticDbManager;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.BankItem;
import com.pelvano.raidersapp.model.ShopRank;
import com.pelvano.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.function.Consumer;

import shopserver.ShopServer;
import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * JUnit builds a new WalletTest for every test method, so each test starts the server here and
	 * then reads and changes this State directly, both to set up cases and to check what the app
	 * sent.
	 */
	private final State state = ShopServer.start().state;

	/**
	 * An unauthenticated shop sees its balance, and the explanation of the withdrawable amount
	 * still leads it into the list of withdraw ways.
	 */
	@Test
	public void walletShowsBalanceStoresBanksAndExplainsWithdrawable() {
		State.Account a = AppDriver.signIn();
		// 25.5 is above 10, so the withdrawable amount equals the whole balance; both are shown
		// with two decimals.
		state.giveMoney(a.id, 25.5);
		MyPurseActivity purse = purse().get();
		AppDriver.await(() -> text(purse, R.id.purse_total_price).equals("25.50"));
		assertEquals("25.50", text(purse, R.id.purse_withdraw_price));
		// The wallet also copies the balance into the local user table and stores the five system
		// banks, where the entry named 支付宝 has bankType 2.
		assertEquals(25.5, UserDbManager.getInstance(purse).getUserInfo(a.id + "").money, 0.001);
		assertEquals(5, BankDbManager.getInstance(purse).getBanks(a.id + "").size());
		assertEquals(2, BankDbManager.getInstance(purse).getBankLogo("支付宝", a.id + "").bankType);

		purse.findViewById(R.id.withdrawPrice).performClick();
		View dialog = popup().getContentView();
		assertEquals("总余额大于10元时，方可提现。", text(dialog, R.id.dialog_message));
		// Confirming the explanation opens the list of ways even though this shop was never
		// authenticated.
		dialog.findViewById(R.id.sure).performClick();
		next(purse, ChangeWithdrawWayActivity.class);
	}

	/**
	 * With no application filed, both wallet buttons offer authentication and open AuthenActivity
	 * without a shopRank extra. Once the application is approved, withdraw opens the list of ways
	 * and bank opens the add form in bank mode.
	 */
	@Test
	public void withdrawAndBankNeedApprovedAuthentication() {
		State.Account a = AppDriver.signIn();
		MyPurseActivity purse = purse().get();
		for (int button : new int[] { R.id.withdraw, R.id.bank }) {
			purse.findViewById(button).performClick();
			View dialog = popup().getContentView();
			assertEquals("需要", text(dialog, R.id.sure));
			dialog.findViewById(R.id.sure).performClick();
			assertNull(next(purse, AuthenActivity.class).getSerializableExtra("shopRank"));
		}

		apply(a);
		state.reviewRank(a.shop.id, true, "");
		// A new wallet is opened so that purse() waits for the approved rank to be loaded again.
		purse = purse().get();
		purse.findViewById(R.id.withdraw).performClick();
		next(purse, ChangeWithdrawWayActivity.class);
		purse.findViewById(R.id.bank).performClick();
		assertEquals("bank", next(purse, AddWithdrawWayActivity.class).getStringExtra("withdrawWay"));
	}

	/**
	 * Exactly 10 counts as not withdrawable. A pending review blocks withdrawing with a toast,
	 * while a rejected review offers to show its reason.
	 */
	@Test
	public void tenIsNotWithdrawableAndReviewGatesWithdraw() {
		State.Account a = AppDriver.signIn();
		state.giveMoney(a.id, 10);
		apply(a);
		MyPurseActivity purse = purse().get();
		AppDriver.await(() -> text(purse, R.id.purse_total_price).equals("10.00"));
		// The total is 10.00 but the withdrawable amount is 0.00, so the amount must be above 10,
		// not equal to it.
		assertEquals("0.00", text(purse, R.id.purse_withdraw_price));
		purse.findViewById(R.id.withdraw).performClick();
		assertEquals("您的店铺正在审核中，请耐心等待！", AppDriver.toast());
		// No activity is started while the review is pending.
		assertNull(shadowOf(purse).getNextStartedActivity());

		// The rejection reason travels in the ShopRank handed to AuthenActivity, together with
		// isChecked 2.
		state.reviewRank(a.shop.id, false, "照片不清晰");
		MyPurseActivity again = purse().get();
		again.findViewById(R.id.bank).performClick();
		View dialog = popup().getContentView();
		assertEquals("您的店铺审核失败，是否查看失败原因？", text(dialog, R.id.dialog_message));
		dialog.findViewById(R.id.sure).performClick();
		ShopRank rank = (ShopRank) next(again, AuthenActivity.class).getSerializableExtra("shopRank");
		assertEquals(2, rank.isChecked);
		assertEquals("照片不清晰", rank.mark);
	}

	/**
	 * Adds a bank card and an alipay account through the add form, checks the list rows and the
	 * server's records, then deletes the second account.
	 */
	@Test
	public void accountsAreAddedListedAndDeleted() {
		State.Account a = approved();
		ActivityController<ChangeWithdrawWayActivity> ways = ways();
		ListView list = ways.get().findViewById(R.id.withdraw_way_list);

		AddWithdrawWayActivity add = add(ways, R.id.add_way_bank);
		// The real name on the form is the 张三 that apply() filed in the approved application.
		assertEquals("张三", text(add, R.id.add_real_name));
		add.findViewById(R.id.add_bank_linear).performClick();
		ListView banks = popup().getContentView().findViewById(R.id.bank_list);
		// The picker lists the five system banks, and position 4 here is 招商银行.
		assertEquals(5, banks.getAdapter().getCount());
		pick(banks, 4);
		assertEquals("招商银行", text(add, R.id.add_bank_name));
		((EditText) add.findViewById(R.id.add_bank_addr)).setText("深圳分行");
		add.findViewById(R.id.header_right).performClick();
		// With no number entered, the length check fails. The 16-digit number entered next passes
		// as a credit card number.
		assertEquals("请输入19位银行借记卡卡号或者16位信用卡卡号", AppDriver.toast());
		((EditText) add.findViewById(R.id.add_bank_number)).setText("6225880212345678");
		submit(ways, add);
		AppDriver.await(() -> list.getAdapter().getCount() == 1); // so this reload cannot land after the next

		add = add(ways, R.id.add_way_alipay);
		assertEquals("张三", text(add, R.id.add_alipay_name));
		((EditText) add.findViewById(R.id.add_alipay_account)).setText("shop@example.com");
		submit(ways, add);
		AppDriver.await(() -> list.getAdapter().getCount() == 2);
		// Rows keep the order in which the accounts were added: the card first, then alipay, each
		// account shown with its prefix.
		assertEquals("银行卡号：6225880212345678", text(row(list, 0), R.id.bank_acount));
		// The card's row item carries the logo URL of the system bank that was picked.
		assertEquals("http://img.example/bank/cmb.png", ((BankItem) list.getAdapter().getItem(0)).bankLogo);
		assertEquals("支付宝", text(row(list, 1), R.id.bank_name));
		assertEquals("支付宝账号：shop@example.com", text(row(list, 1), R.id.bank_acount));
		assertEquals(2, banks(a));

		// header_right switches the list into delete mode, and its label becomes 取消.
		ways.get().findViewById(R.id.header_right).performClick();
		assertEquals("取消", text(ways.get(), R.id.header_right));
		row(list, 1).findViewById(R.id.bank_delete).performClick();
		AppDriver.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("已删除", AppDriver.toast());
		assertEquals("招商银行", text(row(list, 0), R.id.bank_name));
		// The deletion also reached the server, which now holds only the card.
		assertEquals(1, banks(a));
	}

	/**
	 * The form checks its fields in this order: bank, then a 19- or 16-digit number, then the
	 * branch. The 17-digit number is refused.
	 */
	@Test
	public void addWayRefusesIncompleteForms() {
		State.Account a = approved();
		ActivityController<ChangeWithdrawWayActivity> ways = ways();
		AddWithdrawWayActivity add = add(ways, R.id.add_way_bank);
		add.findViewById(R.id.header_right).performClick();
		assertEquals("请选择开户银行", AppDriver.toast());
		add.findViewById(R.id.add_bank_linear).performClick();
		pick(popup().getContentView().findViewById(R.id.bank_list), 0);
		((EditText) add.findViewById(R.id.add_bank_number)).setText("62220202001122334");
		add.findViewById(R.id.header_right).performClick();
		assertEquals("请输入19位银行借记卡卡号或者16位信用卡卡号", AppDriver.toast());
		((EditText) add.findViewById(R.id.add_bank_number)).setText("6222020200112233445");
		add.findViewById(R.id.header_right).performClick();
		assertEquals("请输入开户网点", AppDriver.toast());

		// An empty alipay account is refused and the form stays open. Neither form reached the
		// server.
		add = add(ways, R.id.add_way_alipay);
		add.findViewById(R.id.header_right).performClick();
		assertEquals("请输入支付宝账号", AppDriver.toast());
		assertFalse(add.isFinishing());
		assertEquals(0, banks(a));
	}

	/**
	 * Withdraws 20 of 50 to the second account and checks that the server, the local table and the
	 * wallet all end at 30.
	 */
	@Test
	public void withdrawLowersTheBalance() {
		State.Account a = approved();
		state.giveMoney(a.id, 50);
		// Two accounts give withdraw() a first row to pick and the picker a second row to switch
		// to.
		addBank(a, "中国工商银行", "6222020200112233445");
		addBank(a, "支付宝", "shop@example.com");
		ActivityController<MyPurseActivity> purse = purse();
		WithdrawActivity w = withdraw(purse);
		assertEquals("中国工商银行", text(w, R.id.bank_name));
		assertEquals("50.00", text(w, R.id.total_price));
		assertEquals("50.00", text(w, R.id.total_withdraw_price));

		// The popup shown before the click is kept, and the click is repeated until a newer popup
		// appears, so the test does not depend on the first click opening the picker.
		PopupWindow none = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppDriver.await(() -> {
			w.findViewById(R.id.bank_linear).performClick();
			return popup() != none;
		});
		// Position 1 is the alipay account, which was added second.
		pick(popup().getContentView().findViewById(R.id.bank_list), 1);
		assertEquals("支付宝", text(w, R.id.bank_name));
		assertEquals("支付宝账号：shop@example.com", text(w, R.id.bank_acount));

		amount(w, "20");
		assertEquals("20", text(w, R.id.withdraw_price));
		w.findViewById(R.id.submit).performClick();
		AppDriver.await(w::isFinishing);
		assertEquals("申请成功，正在处理，请耐心等待 !", AppDriver.toast());
		// a.money is the server's record. The local table shows the same lowered balance once the
		// request has finished.
		assertEquals(30, a.money, 0.001);
		assertEquals(30, UserDbManager.getInstance(w).getUserInfo(a.id + "").money, 0.001);
		// Pausing and resuming the wallet makes it reload the balance.
		purse.pause().resume();
		AppDriver.await(() -> text(purse.get(), R.id.purse_total_price).equals("30.00"));
	}

	/**
	 * The amount is checked once by the popup and again on submit. A server refusal then leaves
	 * the local balance untouched.
	 */
	@Test
	public void withdrawRefusesBadAmounts() {
		State.Account a = approved();
		state.giveMoney(a.id, 50);
		long bank = addBank(a, "中国银行", "6216610100012345678");
		WithdrawActivity w = withdraw(purse());
		w.findViewById(R.id.submit).performClick();
		assertEquals("请输入提现金额", AppDriver.toast());
		// The popup itself refuses three decimals and anything over the 50.00 balance. It stays
		// open until it is cancelled, which leaves the field empty.
		amount(w, "12.345");
		assertEquals("金额精确到小数点后2位", AppDriver.toast());
		popup().getContentView().findViewById(R.id.cancle).performClick();
		amount(w, "50.01");
		assertEquals("您的钱包里没有这么多钱", AppDriver.toast());
		popup().getContentView().findViewById(R.id.cancle).performClick();
		assertEquals("", text(w, R.id.withdraw_price));
		// 9.99 passes the popup, but submit refuses it because the minimum is 10.
		amount(w, "9.99");
		w.findViewById(R.id.submit).performClick();
		assertEquals("提现金额不能小于10元", AppDriver.toast());
		// the field the popup writes, holding what the popup would let through only with another balance
		TextView price = w.findViewById(R.id.withdraw_price);
		// Because this text bypasses the popup, the balance and decimal checks that respond here
		// are the ones run on submit.
		price.setText("50.01");
		w.findViewById(R.id.submit).performClick();
		assertEquals("您的钱包余额不足", AppDriver.toast());
		price.setText("12.345");
		w.findViewById(R.id.submit).performClick();
		assertEquals("提现金额精确到小数点后2位", AppDriver.toast());
		assertEquals(50, a.money, 0.001);
		// The only money row is the 50 given at the start, so no withdrawal was filed.
		assertEquals(1, rows(a));

		// the server refuses more than its balance, lowered meanwhile elsewhere; the local balance stays
		assertEquals(1, call(h -> CollectionHelper.getInstance().getShopDao().cashMoney(a.id + "", session(), bank, "45", h)));
		price.setText("20");
		w.findViewById(R.id.submit).performClick();
		AppDriver.await(() -> "余额不足".equals(AppDriver.toast()));
		// The server's refusal leaves the form open. The server keeps its 5 and the local table
		// its 50.
		assertFalse(w.isFinishing());
		assertEquals(5, a.money, 0.001);
		assertEquals(50, UserDbManager.getInstance(w).getUserInfo(a.id + "").money, 0.001);
	}

	/**
	 * Eleven deposits of 1 to 11 and one withdrawal of 20 make 12 rows, listed newest first and
	 * ten per page.
	 */
	@Test
	public void moneyDetailsListTheRowsByPage() {
		State.Account a = AppDriver.signIn();
		for (int i = 1; i <= 11; i++) {
			state.giveMoney(a.id, i);
		}
		long bank = addBank(a, "中国工商银行", "6222020200112233445");
		// The withdrawal is filed directly and is still pending, so its row shows the processing
		// state.
		assertEquals(1, call(h -> CollectionHelper.getInstance().getShopDao().cashMoney(a.id + "", session(), bank, "20", h)));
		MyPurseActivity purse = purse().get();
		purse.findViewById(R.id.header_right).performClick();
		PriceDetailsActivity details = AppDriver.follow(purse, PriceDetailsActivity.class);
		ListView list = details.findViewById(R.id.price_details_list);
		AppDriver.await(() -> list.getAdapter().getCount() == 10);
		View first = row(list, 0);
		assertEquals("提现", text(first, R.id.price_details_type));
		assertEquals("-20.00", text(first, R.id.price_details_value));
		assertEquals("提现处理中", text(first, R.id.price_details_state));
		// Row 2 is the deposit of 10, after the withdrawal and the deposit of 11.
		assertEquals("+10.00", text(row(list, 2), R.id.price_details_value));

		// The scroll listener is read from AbsListView's private mOnScrollListener field so that
		// scrolling can be driven by hand.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// First visible row 0, ten visible and ten in all: the list is shown to its end, and the
		// idle state below then asks for the next page.
		scroll.onScroll(list, 0, 10, 10);
		// a failed page is asked for again on the next scroll
		Long user = state.sessions.remove(session());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.await(() -> "登录已过期，请重新登录".equals(AppDriver.toast()));
		state.sessions.put(session(), user);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The retried page adds the last two rows, making 12.
		AppDriver.await(() -> list.getAdapter().getCount() == 12);
		View last = row(list, 11);
		assertEquals("充值", text(last, R.id.price_details_type));
		assertEquals("+1.00", text(last, R.id.price_details_value));
		assertEquals("充值成功", text(last, R.id.price_details_state));
		assertEquals(16, text(last, R.id.price_details_date).length());
	}

	/**
	 * Today's and an earlier month's statistics add up to the totals. Each kind's detail list has
	 * one row per day of the month shown, up to today for the current month.
	 */
	@Test
	public void statisticsShowTotalsAndMonthRows() {
		State.Account a = AppDriver.signIn();
		LocalDate today = LocalDate.now();
		// Day 3 of the previous month, so its row lies at index 2 of that month's list.
		LocalDate earlier = today.minusMonths(1).withDayOfMonth(3);
		state.addStatistics(a.shop.id, today.toString(), 7, 2, 35.5);
		state.addStatistics(a.shop.id, earlier.toString(), 4, 1, 12);
		HomeActivity home = AppDriver.open(HomeActivity.class);
		// The click is made only after the home screen has stored the statistic locally.
		AppDriver.await(() -> StatisticDbManager.getInstance(home).getStatistic(a.shop.id) != null);
		home.findViewById(R.id.home_shop_visit_relative).performClick();
		StatisticManagerActivity stats = AppDriver.follow(home, StatisticManagerActivity.class);
		assertEquals("7", text(stats, R.id.visitor_today));
		// The totals add both dates: 7+4 visitors, 2+1 orders, and 35.50+12.00 in money.
		assertEquals("11", text(stats, R.id.visitor_total));
		assertEquals("2", text(stats, R.id.order_today));
		assertEquals("3", text(stats, R.id.order_total));
		assertEquals("35.50", text(stats, R.id.money_today));
		assertEquals("47.50", text(stats, R.id.money_total));

		int[] kinds = { R.id.visitor_linear, R.id.order_linear, R.id.money_linear };
		String[] titles = { "访客数据列表", "订单数据列表", "金额数据列表" };
		String[] values = { "7", "2", "35.50" };
		for (int i = 0; i < 3; i++) {
			stats.findViewById(kinds[i]).performClick();
			StatisticDetailsActivity detail = AppDriver.follow(stats, StatisticDetailsActivity.class);
			assertEquals(titles[i], text(detail, R.id.header_title));
			// The header shows the month as the first seven characters of the ISO date, for
			// example 2024-05 from 2024-05-17.
			assertEquals(today.toString().substring(0, 7), text(detail, R.id.header_right));
			ListView list = detail.findViewById(R.id.data_list);
			// The current month lists days 1 to today, so today's row is the last one, at index
			// dayOfMonth-1.
			AppDriver.await(() -> list.getAdapter().getCount() == today.getDayOfMonth());
			View row = row(list, today.getDayOfMonth() - 1);
			assertEquals(today.toString(), text(row, R.id.left_text));
			assertEquals(values[i], text(row, R.id.right_text));
			if (i == 0) {
				// Only the visitor list switches month, and position 1 of the month picker is the
				// previous month.
				detail.findViewById(R.id.header_right).performClick();
				pick(popup().getContentView().findViewById(R.id.string_list), 1);
				assertEquals(earlier.toString().substring(0, 7), text(detail, R.id.header_right));
				// Waiting for both the month's full length and day 3 in row 2 keeps a stale list
				// of the current month from matching.
				AppDriver.await(() -> list.getAdapter().getCount() == earlier.lengthOfMonth()
						&& text(row(list, 2), R.id.left_text).equals(earlier.toString()));
				assertEquals("4", text(row(list, 2), R.id.right_text));
				// Day 4 had no data and shows 0.
				assertEquals("0", text(row(list, 3), R.id.right_text));
			}
		}
	}

	/** Home's wallet cell, waiting for the rank (it saves realName) and the system banks. */
	private ActivityController<MyPurseActivity> purse() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("raiders", 0);
		// Removing realName first makes the wait below see the value saved by this opening, not
		// one left by an earlier call.
		prefs.edit().remove("realName").commit();
		HomeActivity home = AppDriver.open(HomeActivity.class);
		home.findViewById(R.id.home_shop_price_relative).performClick();
		// The Intent that home started is taken with next() and replayed through a controller, so
		// the tests can pause and resume the wallet.
		ActivityController<MyPurseActivity> purse = Robolectric.buildActivity(MyPurseActivity.class, next(home, MyPurseActivity.class)).setup();
		AppDriver.await(() -> prefs.contains("realName") && BankDbManager.getInstance(purse.get()).getBanks(BaseActivity.userId).size() > 0);
		return purse;
	}

	/** The wallet's withdraw button of an approved shop. */
	private ActivityController<ChangeWithdrawWayActivity> ways() {
		MyPurseActivity purse = purse().get();
		purse.findViewById(R.id.withdraw).performClick();
		// Built through a controller so that add() can stop the list and submit() can restart it.
		return Robolectric.buildActivity(ChangeWithdrawWayActivity.class, next(purse, ChangeWithdrawWayActivity.class)).setup();
	}

	/**
	 * Opens the add form from the list of ways and stops the list, which the form now covers.
	 * submit() restarts it.
	 */
	private AddWithdrawWayActivity add(ActivityController<ChangeWithdrawWayActivity> ways, int button) {
		ways.get().findViewById(button).performClick();
		ways.pause().stop();
		return AppDriver.follow(ways.get(), AddWithdrawWayActivity.class);
	}

	private void submit(ActivityController<ChangeWithdrawWayActivity> ways, AddWithdrawWayActivity add) {
		add.findViewById(R.id.header_right).performClick();
		AppDriver.await(add::isFinishing);
		// The success toast ends with a space.
		assertEquals("添加成功 ", AppDriver.toast());
		// Restarting and resuming the list makes it reload, and the tests wait for that through
		// the adapter's count.
		ways.restart().resume();
	}

	/** The first account in the list of ways, opened for a withdrawal. */
	private WithdrawActivity withdraw(ActivityController<MyPurseActivity> purse) {
		purse.get().findViewById(R.id.withdraw).performClick();
		ChangeWithdrawWayActivity ways = AppDriver.follow(purse.get(), ChangeWithdrawWayActivity.class);
		ListView list = ways.findViewById(R.id.withdraw_way_list);
		// The ways load asynchronously, and pick() needs row 0 to exist in the adapter.
		AppDriver.await(() -> list.getAdapter().getCount() > 0);
		pick(list, 0);
		return AppDriver.follow(ways, WithdrawActivity.class);
	}

	/** The withdrawable amount's input popup, confirmed with text. */
	private static void amount(WithdrawActivity w, String text) {
		// Clicking the withdrawable amount opens the popup. Its dialog_msg field takes the text,
		// and sure passes it to the popup's own checks.
		w.findViewById(R.id.total_withdraw_price).performClick();
		View edit = popup().getContentView();
		((EditText) edit.findViewById(R.id.dialog_msg)).setText(text);
		edit.findViewById(R.id.sure).performClick();
	}

	/**
	 * Gives a signed-in account whose application is approved, as the withdraw and add screens
	 * require.
	 */
	private State.Account approved() {
		State.Account a = AppDriver.signIn();
		apply(a);
		state.reviewRank(a.shop.id, true, "");
		return a;
	}

	/** The shop owner's application for authentication, through the app's own UserDao. */
	private static void apply(State.Account a) {
		// The application is filed with the signed-in session. A message what of 1 is success, and
		// 张三 becomes the real name that the add form shows.
		assertEquals(1, call(h -> CollectionHelper.getInstance().getUserDao().addShopApplay(a.shop.id, session(), a.userName, 0, "张三",
				"110101199001011234", "", "", "http://img.example/p.jpg", "", "http://img.example/f.jpg", "http://img.example/b.jpg", h)));
	}

	/** An account added through the app's own PurseDao; returns its id. */
	private long addBank(State.Account a, String bank, String acount) {
		assertEquals(1, call(h -> CollectionHelper.getInstance().getPurseDao().addBank(a.id + "", session(), bank, "", acount, "张三", h)));
		// Keeps the id of the last bank of this user met while iterating state.banks, or 0 when
		// the user has none.
		long id = 0;
		for (State.Bank b : state.banks.values()) {
			id = b.userId == a.id ? b.id : id;
		}
		return id;
	}

	/**
	 * Counts the ways saved on the server for this account.
	 */
	private int banks(State.Account a) {
		return (int) state.banks.values().stream().filter(b -> b.userId == a.id).count();
	}

	/**
	 * Counts the server's money rows for this account, both deposits and withdrawals.
	 */
	private int rows(State.Account a) {
		return (int) state.moneyRows.stream().filter(r -> r.userId == a.id).count();
	}

	/**
	 * Sends one DAO request with a handler that records the message's what. The one-element arrays
	 * let the anonymous handler write results that this method then reads.
	 */
	private static int call(Consumer<CallBackHandler> request) {
		int[] what = { 0 };
		boolean[] done = { false };
		request.accept(new CallBackHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
				done[0] = true;
			}
		});
		// Returns only after handleMessage has run, so the request has finished when the caller
		// checks the server.
		AppDriver.await(() -> done[0]);
		return what[0];
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so each started activity is checked
	 * only once. If nothing was started, next is null and this line throws.
	 */
	private static Intent next(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Reads the session id that the signed-in app saved, so direct requests act as the same user.
	 */
	private static String session() {
		return PreferenceUtil.readStringValue(RuntimeEnvironment.getApplication(), "sessionId");
	}

	/**
	 * Gives the app's latest popup, which is still an earlier one if no new popup opened.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void pick(ListView list, int position) {
		// Clicks through the list's item click listener, passing a fresh row view and id 0.
		list.performItemClick(row(list, position), position, 0);
	}

	private static View row(ListView list, int position) {
		// Builds a new row with no view to reuse, so it shows the adapter's current data, and
		// clicking a button in it runs the listener the adapter attached.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
