package com.selnotia.ss;

/**
 * The controller of a view: it checks what the sheet's protection allows and carries out the
 * actions on the view's selection (S_2).
 */
public class FD {
	private final DL m_view;
	private final S_2 m_action;

	public FD(DL view) {
		m_view = view;
		m_action = new S_2(view);
	}

	public S_2 getAction() {
		return m_action;
	}

	/**
	 * Whether the active sheet allows the action (a WorkBook.sheetProtectionAllow* flag).
	 */
	public boolean isAllowedSheetAction(int flag) {
		return m_view.getSheet().isAllowed(flag);
	}
}
