/*
 * Holds a set of wallet figures (counters, a float total, account text and a result code) as a
 * mutable object with paired getters and setters, plus one shared instance in a static field.
 * Callers store a populated instance with setBean and read it back with getBean. Nothing in the
 * class fills or checks the values, so the static slot holds whatever was last set, or null before
 * the first set.
 */
package tv.garvoza.play.bean;

public class WalletBean {
	/**
	 * Every Long counter starts at 0L rather than null, so unboxing a getter's result does not
	 * throw unless a setter has stored null; the setters do not reject null.
	 */
	private Long memberid = 0L;
	private Long goldcoin = 0L;
	private Long diamond = 0L;
	/**
	 * Text fields start as null, and result and bind take the Java defaults 0 and false.
	 */
	private String msg;
	private int result;
	private String questions;
	private String subsidyrules;
	private String mobile;
	/**
	 * Kept as a float, so only about seven significant digits survive; for example 1234567.89f is
	 * held as 1234567.875.
	 */
	private float totalcash = 0.00f;
	private Long exchangeday = 0L;
	private String nickname;
	private boolean bind;
	private Long subsidymonth = 0L;
	private Long diamondmonth = 0L;
	private Long next = 0L;
	private Long totaldiamond = 0L;
	private Long giftincomesum = 0L;
	private Long subsidysum = 0L;
	private Long givegoldcoin = 0L;
	

	public Long getMemberid() {
		return memberid;
	}

	public void setMemberid(Long memberid) {
		this.memberid = memberid;
	}

	public Long getGoldcoin() {
		return goldcoin;
	}

	public void setGoldcoin(Long goldcoin) {
		this.goldcoin = goldcoin;
	}

	public Long getDiamond() {
		return diamond;
	}

	public void setDiamond(Long diamond) {
		this.diamond = diamond;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getQuestions() {
		return questions;
	}

	public void setQuestions(String questions) {
		this.questions = questions;
	}

	public String getSubsidyrules() {
		return subsidyrules;
	}

	public void setSubsidyrules(String subsidyrules) {
		this.subsidyrules = subsidyrules;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public float getTotalcash() {
		return totalcash;
	}

	public void setTotalcash(float totalcash) {
		this.totalcash = totalcash;
	}

	public Long getExchangeday() {
		return exchangeday;
	}

	public void setExchangeday(Long exchangeday) {
		this.exchangeday = exchangeday;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Long getSubsidymonth() {
		return subsidymonth;
	}

	public void setSubsidymonth(Long subsidymonth) {
		this.subsidymonth = subsidymonth;
	}

	public Long getDiamondmonth() {
		return diamondmonth;
	}

	public void setDiamondmonth(Long diamondmonth) {
		this.diamondmonth = diamondmonth;
	}

	public Long getNext() {
		return next;
	}

	public void setNext(Long next) {
		this.next = next;
	}

	public Long getTotaldiamond() {
		return totaldiamond;
	}

	public void setTotaldiamond(Long totaldiamond) {
		this.totaldiamond = totaldiamond;
	}

	public Long getGiftincomesum() {
		return giftincomesum;
	}

	public void setGiftincomesum(Long giftincomesum) {
		this.giftincomesum = giftincomesum;
	}

	public Long getSubsidysum() {
		return subsidysum;
	}

	public void setSubsidysum(Long subsidysum) {
		this.subsidysum = subsidysum;
	}

	public Long getGivegoldcoin() {
		return givegoldcoin;
	}

	public void setGivegoldcoin(Long givegoldcoin) {
		this.givegoldcoin = givegoldcoin;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	/**
	 * One process-wide slot shared by all callers and not synchronized. setBean stores the
	 * reference it is given, replacing the previous one, and getBean returns null until the first
	 * set.
	 */
	public static WalletBean bean;

	public static WalletBean getBean() {
		return bean;
	}

	public static void setBean(WalletBean walletBean) {
		bean = walletBean;
	}
}
