package jp.quatenex.common.android.notice.board.model;

/** Stand-in for the notice SDK (outside code): the settings of one board. */
public class BoardInfo {
	public String category;
	public String headerTitle;
	public int listSize;
	public int newMarkTerm;
	public boolean includeBody;
	public boolean pcView;
}
