/*
 * Holds int constants that the activities pass to getString as string resource ids. Each value
 * must equal the id the build assigns to the string of the same name, or getString loads a
 * different string or throws Resources.NotFoundException.
 */
package com.pelvolio.billing;

public final class StringIds {
	public static final int blocked_for_regcheck = 2131099723;
	public static final int purchase_registration_failed = 2131099714;
	public static final int location_client_powered_by_google = 2131099674;
	public static final int license_error = 2131099682;
	public static final int eula = 2131099678;
	public static final int eula_accept_checkbox_title = 2131099677;
	public static final int accept = 2131099676;
	public static final int app_name_reg = 2131099675;

	public static final int about = 2131099684;
	public static final int please_register = 2131099694;
	public static final int please_register_title = 2131099695;
	public static final int unsupported_device = 2131099693;
	public static final int end_date = 2131099692;
	public static final int registration_id = 2131099691;
	public static final int verified = 2131099696;
	public static final int registering = 2131099690;
	public static final int register = 2131099689;
	/**
	 * please_wait and initializing are the title and message of the progress dialog that handler
	 * case 8 opens after an account is chosen.
	 */
	public static final int please_wait = 2131099688;
	public static final int initializing = 2131099687;
	public static final int menu_settings = 2131099686;
	public static final int settingup_billing = 2131099705;
	public static final int no_account = 2131099703;
	public static final int need_one_google_account = 2131099715;
	public static final int choose_account = 2131099716;
	public static final int action_settings = 2131099734;
	public static final int next = 2131099680;
	/**
	 * Title of the closing error dialog built in handler case 4.
	 */
	public static final int sorry = 2131099702;
	public static final int scroll_down = 2131099683;
	public static final int intro = 2131099679;
	/**
	 * Shown by the purchase listeners when the helper is gone or a result fails, sometimes
	 * followed by a colon and the result text.
	 */
	public static final int iab_error = 2131099724;
	/**
	 * Fallback text in case 5 when the service sends no errorMessage, and the error in case 3 when
	 * the refreshed inventory lacks the product.
	 */
	public static final int product_details_err = 2131099728;
	/**
	 * Title for the code 13 dialog, the post-purchase progress dialog and the completion dialog in
	 * case 7.
	 */
	public static final int thanks = 2131099701;
	public static final int thanks_for_purchase = 2131099700;
	public static final int thanks_for_trial = 2131099699;
	/**
	 * Message of the progress dialog opened once a purchase passes every check in
	 * PurchaseFlowListener.
	 */
	public static final int processing = 2131099711;
	public static final int purchase_verification_failed = 2131099713;
	public static final int invalid_purchase = 2131099712;
	/**
	 * Progress text for the consume step in case 6; consume_error below is shown when consuming
	 * fails.
	 */
	public static final int consuming_purchase = 2131099709;
	public static final int consume_error = 2131099727;
	/**
	 * Progress messages for registering in case 3 and for the inventory query in case 2.
	 */
	public static final int registering_purchase = 2131099708;
	public static final int querying_inventory = 2131099706;
	public static final int need_auth = 2131099719;
	public static final int no_connection = 2131099710;
	public static final int user_auth_needed = 2131099720;
	/**
	 * Progress messages while product details are requested in case 0 and before startPurchase in
	 * case 5.
	 */
	public static final int getting_product_info = 2131099721;
	public static final int init_billing = 2131099722;
	/**
	 * Title of LicenseChecker's error dialog.
	 */
	public static final int error = 2131099681;
	public static final int purchase_now = 2131099704;
	public static final int lauch_purchase_flow = 2131099707;
	public static final int server_not_updated = 2131099717;
	public static final int purchase_canceled = 2131099718;
	public static final int no_accounts_yet = 2131099685;
	public static final int device_time_in_past = 2131099730;
	public static final int consume_other_devices   = 2131099731;
	public static final int play_svcs_not_available   = 2131099732;
	public static final int network_error   = 2131099733;
	public static final int purchase_desc   = 2131099735;
	/**
	 * Shown when isPurchased rejects a purchase, and, for sku_mismatch, when the purchase's SKU
	 * differs from productId in PurchaseFlowListener.
	 */
	public static final int purchase_auth_failed = 2131099725;
	public static final int sku_mismatch = 2131099726;
	public static final int expired = 2131099697;
	public static final int unable_to_register = 2131099698;
	public static final int reg_save_err = 2131099729;
	
	/**
	 * These constants share their names with string resources from the Google Play services
	 * library; each id is meaningful only while it matches the id the build assigns to that
	 * resource.
	 */
	public static final int common_google_play_services_install_text_phone = 2131099649;
	public static final int common_google_play_services_install_text_tablet = 2131099650;
	public static final int common_google_play_services_install_button = 2131099651;
	public static final int common_google_play_services_install_title = 2131099648;
	public static final int common_google_play_services_enable_button = 2131099654;
	public static final int common_google_play_services_enable_text = 2131099653;
	public static final int common_google_play_services_enable_title = 2131099652;
	public static final int common_google_play_services_update_text = 2131099656;
	public static final int common_google_play_services_update_title = 2131099655;
	public static final int common_google_play_services_network_error_text = 2131099658;
	public static final int common_google_play_services_network_error_title = 2131099657;
	public static final int common_google_play_services_invalid_account_text = 2131099660;
	public static final int common_google_play_services_invalid_account_title = 2131099659;
	public static final int common_google_play_services_unknown_issue = 2131099661;
	public static final int common_google_play_services_unsupported_date_text = 2131099664;
	public static final int common_google_play_services_unsupported_text = 2131099663;
	public static final int common_google_play_services_unsupported_title = 2131099662;
	public static final int common_google_play_services_update_button = 2131099665;
	public static final int common_signin_button_text = 2131099666;
	public static final int common_signin_button_text_long = 2131099667;
	
	/**
	 * The auth_client constants likewise mirror string resources by name, and changing one of
	 * their numbers points it at a different resource without any error at compile time.
	 */
	public static final int auth_client_using_bad_version_title = 2131099668;
	public static final int auth_client_needs_enabling_title = 2131099669;
	public static final int auth_client_needs_installation_title = 2131099670;
	public static final int auth_client_needs_update_title = 2131099671;
	public static final int auth_client_play_services_err_notification_msg = 2131099672;
	public static final int auth_client_requested_by_msg = 2131099673;
	
}
