/*
 * Process-wide static holders for a session flag, domain cookies and session info, each reached
 * through its own getter and setter. m_session starts as false, and the two strings start as null.
 */
package kr.co.galtatro.client;

public class FduPostVar {


	private static Boolean m_session = false;
	private static String domainCookies;
	private static String sessionInfo;


	public static Boolean getM_session() {
		return m_session;
	}

	public static void setM_session(Boolean m_session) {
		FduPostVar.m_session = m_session;
	}

	public static String getDomainCookies() {
		return domainCookies;
	}

	public static void setDomainCookies(String domainCookies) {
		FduPostVar.domainCookies = domainCookies;
	}

	public static String getSessionInfo() {
		return sessionInfo;
	}

	public static void setSessionInfo(String sessionInfo) {
		FduPostVar.sessionInfo = sessionInfo;
	}


}
