/*
 * Static validators for login and registration input. Format checks such as isMobileNO, isEmail,
 * isPassAccount and isIDNumber only return booleans. The checkUsername, checkVerifyCode and
 * checkPassword methods wrap those checks, show a localized toast for the first rule that fails,
 * and then return false. Toast text is looked up by resource name, and checkPassword takes its
 * Activity from the SYSARO singleton. isMinor and checkLoginOverdue compare against the current
 * clock, so their results change over time.
 */
package com.ixtano.util.check;

import android.app.Activity;
import android.text.TextUtils;

import com.sysaro.msdk.SYSARO;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 类描述：[账号/密码检查工具类]
 */

public class SOCheckUtil {

    public static final String EMAIL_REGEX_DEFAULT = "^\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,}$";

    /**
     * 手机号码检测
     *
     * @param mobile
     * @return
     */
    public static boolean isMobileNO(String mobile) {
        if (mobile == null) return false;
        boolean flag = false;
        if (!TextUtils.isEmpty(mobile)) {
            // String.matches anchors the whole input, so only exactly 11 digits starting with 1
            // pass; "+86" prefixes or spaces fail.
            flag = mobile.matches("1\\d{10}");
        }
        return flag;
    }

    /**
     * 邮箱检测
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        if (email == null) return false;
        return email.matches(EMAIL_REGEX_DEFAULT);
    }

    /**
     * 是否为pass账号
     *
     * @param username
     * @return
     */
    public static boolean isPassAccount(String username) {
        if (TextUtils.isEmpty(username)) return false;
        // A letter followed by 3 to 17 word characters gives 4 to 18 characters in all; "ab_1"
        // passes, "1abc" fails.
        return username.matches("^[a-zA-Z]\\w{3,17}$");
    }

    /**
     * 账号检测
     *
     * @param mContext
     * @param account
     * @param allowPassAccount 是否允许pass账号(否则仅支持邮箱)
     * @return
     */
    public static boolean checkUsername(Activity mContext, String account, boolean allowPassAccount) {
        // Only an email is accepted here, and an empty value shows the phone-empty tip rather than
        // the account-empty one.
        if (!allowPassAccount) {
            if (account == null || account.isEmpty()) {
                SOToastUtil.toastShow(mContext, SOCommonUtil.getRes4Str(mContext, "ft_tip_phone_empty"));
                return false;
            } else {
                if (!isEmail(account)) {
                    SOToastUtil.toastShow(mContext, SOCommonUtil.getRes4Str(mContext, "ft_tip_account_invalid"));
                    return false;
                }
            }
        } else {
            if (allowPassAccount) {
                if (account == null || account.isEmpty()) {
                    SOToastUtil.toastShow(mContext, SOCommonUtil.getRes4Str(mContext, "ft_account_empty_invalid"));
                    return false;
                } else if (!isEmail(account) && !isPassAccount(account)) {
                    SOToastUtil.toastShow(mContext, SOCommonUtil.getRes4Str(mContext, "ft_tip_account_invalid"));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 验证码检测
     *
     * @param mContext
     * @param verifyCode
     * @return
     */
    public static boolean checkVerifyCode(Activity mContext, String verifyCode) {
        if (verifyCode == null) {
            SOToastUtil.toastShow(mContext, SOCommonUtil.S(mContext, "ft_code_empty"));
            return false;
        }

        if (verifyCode.isEmpty()) {
            SOToastUtil.toastShow(mContext, SOCommonUtil.S(mContext, "ft_code_empty"));
            return false;
        } else {
            boolean flag = false;
            if (!TextUtils.isEmpty(verifyCode)) {
                // One digit plus 3 to 5 more, so codes of 4 to 6 digits pass; "12a4" fails.
                flag = verifyCode.matches("^[0-9]\\d{3,5}$");
            }
            if (!flag) {
                SOToastUtil.toastShow(mContext, SOCommonUtil.S(mContext, "ft_tip_code_invalid"));
                return false;
            }
            return true;
        }
    }

    /**
     * 检查密码字符是否合法
     *
     * @param password
     * @return
     * @throws PatternSyntaxException
     */
    public static boolean checkPasswordCharacter(String password) throws PatternSyntaxException {
        if (null == password) return false;
        // Builds one character class of ASCII letters, digits and punctuation plus full-width
        // punctuation, with a {6,18} quantifier. The whole password must be 6 to 18 characters
        // from that set; a space is not in it. The pattern is compiled on every call.
        String passwordStr = "[a-zA-Z0-9`~!@#$%^&*()+=|{}':" +
                ";',\\[\\].<>/?~！@#" + "￥" + "%…"
                + "…&*（）——+|{}【】‘" + "；：" + "”“’。，、" + "\\\\]{6,18}";

        Pattern pattern = Pattern.compile(passwordStr);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public static boolean checkPasswordLength(String password) {
        int len = password.length();
        return !(len < 6 || len > 18);
    }

    /**
     * The rules run in the order empty, length, then characters, and the first failure picks the
     * tip. For example, a 20-character password reports its length even if it also contains
     * disallowed characters.
     */
    public static boolean checkPassword(String password) {
        if (password.isEmpty()) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),
                    SOCommonUtil.S(SYSARO.getInstance().getRootActivity(), "ft_tip_password_empty_invalid"));
            return false;
        }

        boolean res1 = checkPasswordLength(password);
        if (!res1) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),
                    SOCommonUtil.S(SYSARO.getInstance().getRootActivity(), "ft_tip_password_length_invalid"));
            return res1;
        }


        //检测密码规则
        boolean res2 = checkPasswordCharacter(password);
        if (!res2) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),
                    SOCommonUtil.S(SYSARO.getInstance().getRootActivity(),
                            SOCommonUtil.getRes4Str(SYSARO.getInstance().getRootActivity(), "ft_tip_password_length_invalid")));
            return res2;
        }
        return true;
    }

    /**
     * 身份证检测
     *
     * @param IDNumber
     * @return
     */
    public static boolean isIDNumber(String IDNumber) {
        if (IDNumber == null || "".equals(IDNumber)) {
            return false;
        }
        // 身份证正则表达式(15位)
        String idCard15Regex = "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$";
        // 身份证正则表达式(18位)
        String idCard18Regex = "^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
        // Both patterns limit the month to 01–12 and the day to 01–31 but do not check the day
        // against the month. A matching 15-digit number is accepted on format alone.
        if (IDNumber.matches(idCard15Regex) || IDNumber.matches(idCard18Regex)) {
            // 15位身份证只做格式校验
            if (IDNumber.length() != 18) {
                return true;
            }
            // 设置字符数组
            char[] charArray = IDNumber.toCharArray();
            int[] idCardWi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}; // 将前17位加权因子保存在数组里
            String[] idCardY = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"}; // 这是除以11后，可能产生的11位余数、验证码，也保存成数组
            int idCardWiSum = 0; // 用来保存前17位各自乘以加权因子后的总和
            // The 18-character pattern guarantees the first 17 characters are digits, so parseInt
            // cannot fail here.
            for (int i = 0; i < 17; i++) {
                int digit = Integer.parseInt(String
                        .valueOf(charArray[i]));
                idCardWiSum += digit * idCardWi[i];
            }
            // The remainder 0–10 always indexes one of idCardY's 11 entries, and both sides are
            // upper-cased, so a trailing "x" or "X" both match.
            int idCardMod = idCardWiSum % 11; //计算出校验码所在数组的位置
            String idCardLast = String.valueOf(charArray[17]); //得到最后一位身份证号码
            //如果等于2，则说明校验码是10，身份证号码最后一位应该是X
            boolean res = false;
            try {
                res = idCardY[idCardMod].toUpperCase().equals(idCardLast.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (res) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 账号是否过期
     *
     * @param time
     * @return
     */
    public static boolean checkLoginOverdue(long time) {
        // time is in epoch seconds; 60*60*24*60 = 5,184,000 seconds, so a login 60 or more days
        // old counts as overdue.
        return ((System.currentTimeMillis() / 1000) - time) >= (60 * 60 * 24 * 60);
    }

    /**
     * Assumes the 18-character layout: characters 6–9 hold the birth year, 10–11 the month and
     * 12–13 the day. A shorter or non-numeric string makes substring or parsing throw.
     */
    public static boolean isMinor(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.isEmpty()) {
            return false;
        }
        // 1、判断据此身份证号算出的年龄 >=18 ?
        // 1.1 算出当前的年
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        // 1.2 算出此身份证号的年
        int idYear = Integer.valueOf(idCard.substring(6, 10));
        // 1.3 算出此身份证号的年-当前的年，如果大于18，则不是未成年人
        int adultByYear = nowYear - idYear;
        // For someone born in year Y, the current year Y+19 means adult and Y+17 means minor; only
        // in Y+18 do the month and day decide.
        if (adultByYear > 18) {
            return false;
        } else if (adultByYear < 18) {
            return true;
        } else {
            // 2.1 判断月份
            int idMonth = Integer.valueOf(idCard.substring(10, 12));
            // Calendar.MONTH is zero-based, so 1 is added to compare with the ID's 01–12 month.
            int nowMonth = cal.get(Calendar.MONTH) + 1;
            if (nowMonth > idMonth) {
                return false;
            } else if (nowMonth < idMonth){
                return true;
            } else {
            // 3.1 判断日期
                int idDay = Integer.valueOf(idCard.substring(12, 14));
                int nowDay = cal.get(Calendar.DAY_OF_MONTH);
                // On the 18th birthday itself, nowDay equals idDay and the method returns false,
                // treating the person as an adult.
                if (nowDay < idDay) {
                    return true;
                }
                return false;
            }
        }
    }
}
