/*
 * One calendar entry with its week, holiday, date, info text and type, all strings with plain
 * accessors and each null until set.
 */
package com.oblelio.kkgamebox.entiy;

public class RespGameCalendarBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	private String calendWeek;
	private String calendHoliday;
	/**
	 * Names are spelled as they stand, calendarData and canledarType, so any code that maps values
	 * by field or accessor name must match these exact spellings.
	 */
	private String calendarData;
	private String calendarInfo;
	private String canledarType;

	public String getCalendWeek() {
		return calendWeek;
	}
	public void setCalendWeek(String calendWeek) {
		this.calendWeek = calendWeek;
	}
	public String getCalendHoliday() {
		return calendHoliday;
	}
	public void setCalendHoliday(String calendHoliday) {
		this.calendHoliday = calendHoliday;
	}
	public String getCalendarData() {
		return calendarData;
	}
	public void setCalendarData(String calendarData) {
		this.calendarData = calendarData;
	}
	public String getCalendarInfo() {
		return calendarInfo;
	}
	public void setCalendarInfo(String calendarInfo) {
		this.calendarInfo = calendarInfo;
	}
	public String getCanledarType() {
		return canledarType;
	}
	public void setCanledarType(String canledarType) {
		this.canledarType = canledarType;
	}

}
