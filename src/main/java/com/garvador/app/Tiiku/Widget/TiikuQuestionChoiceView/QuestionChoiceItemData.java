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
	 * Matches text that starts, after optional whitespace, with a letter A to H in either case
	 * and one of the separators right after it; the rest, over any lines, may be anything.
	 */
	private final String regexAsk = "\\s*(A|a|B|b|C|c|D|d|E|e|F|f|G|g|H|h)(\\.|、|．|﹒)(?s).*";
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
		// Cuts after the separator that follows the letter, so "A、1.5" keeps "1.5"; text without
		// a leading letter and separator is returned unchanged.
		if (data.matches(regexAsk)) {
			int at = data.indexOf(data.trim().charAt(0)) + 1;
			if (data.indexOf(".") == at) {
				data = data.substring(data.indexOf(".") + 1);
			} else if (data.indexOf("、") == at) {
				data = data.substring(data.indexOf("、") + 1);
			} else if (data.indexOf("．") == at) {
				data = data.substring(data.indexOf("．") + 1);
			} else if (data.indexOf("﹒") == at) {
				data = data.substring(data.indexOf("﹒") + 1);
			}

		}
		return data;
	}
}
