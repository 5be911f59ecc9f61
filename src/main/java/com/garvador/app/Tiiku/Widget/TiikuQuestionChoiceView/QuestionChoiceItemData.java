package com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView;

public class QuestionChoiceItemData {

	/**
	 * State of a single choice item.
	 */
	public enum ChoiceState {
		STATE_NORMAL,
		STATE_SELECTED,
		STATE_RIGHT,
		STATE_WORNG,
		STATE_HIDEN,
		STATE_RIGHT_NOT_SELECT
	}
	/**
	 * Matches text that starts, after optional whitespace, with a letter A to H in either case;
	 * the rest may be anything.
	 */
	private final String regexAsk = "\\s*(A|a|B|b|C|c|D|d|E|e|F|f|G|g|H|h)(.|、)*";
	public String data;
	public ChoiceState choiceState = ChoiceState.STATE_NORMAL;

	public QuestionChoiceItemData(String data, ChoiceState choiceState) {
		this.data = cutABCEDFG(data);
		this.choiceState = choiceState;
	}
	/**
	 * Strips a leading choice letter and its separator from the text.
	 * @param data
	 * @return
	 */
	private String cutABCEDFG(String data) {
		// Cuts at the first separator found, checked in this order; a separator at index 0 is not
		// used, and text without any separator is returned unchanged.
		if (data.matches(regexAsk)) {
			if (data.indexOf(".") > 0) {
				data = data.substring(data.indexOf(".") + 1);
			} else if (data.indexOf("、") > 0) {
				data = data.substring(data.indexOf("、") + 1);
			} else if (data.indexOf("．") > 0) {
				data = data.substring(data.indexOf("．") + 1);
			} else if (data.indexOf("﹒") > 0) {
				data = data.substring(data.indexOf("﹒") + 1);
			}

		}
		return data;
	}
}
