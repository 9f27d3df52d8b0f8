/*
 * Three string keys whose values each mirror their own field names.
 */
package welrono.protocol.constant;

public class LoginConstants {

	public final static String Frame_Login = "Frame_Login";

	public final static String Regist_success = "Regist_success";

	public final static String Commen_login = "Commen_login";

}
