/*
 * Sorts name-bearing models by the uppercase first letter of the pinyin of one name field, so that
 * grade, team, student, archive and notice-reader lists come out alphabetically by initial.
 * compare picks that field by the runtime type of lhs and casts rhs to the same type, so both
 * arguments must be the same model type or the cast throws ClassCastException. Every branch turns
 * both names into a sort letter through getSortLetters and the one shared CharacterParser. Letters
 * come before "#", and pairs of other types compare as 0.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;
import com.aldevik.smartschool.entity.archive.ArchiveSummaryItem;
import com.aldevik.smartschool.entity.notice.OANoticeReadModel;

import java.util.Comparator;

public class NamesComparator<T> implements Comparator<T> {
    /**
     * Used for each conversion and never replaced after construction, so it must be non-null
     * before compare runs.
     */
    private CharacterParser characterParser; // 根据拼音来排列ListView里面的数据类
    public NamesComparator(CharacterParser characterParser) {
        this.characterParser = characterParser;
    }

	/**
	 * 转化一个中文名称为拼音，并取其拼音的首字母（大写）
     */
	private String getSortLetters(String productLineName) {
		// A null result from getSelling would throw on length() below, and an empty one falls
		// through to "#".
		String pinyin = characterParser.getSelling(productLineName);
		String sortString = "";
		if (pinyin.length() > 0) {
			// Only the first pinyin character counts. For example, "zhangsan" gives "Z" and "1ban"
			// gives "1", which then becomes "#".
			sortString = pinyin.substring(0, 1).toUpperCase();
		}
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			return sortString.toUpperCase();
		} else {
			return "#";
		}
	}
	@Override
	public int compare(T lhs, T rhs) {
		// Stays 0 when lhs is none of the handled types.
		int start = 0;
		// All names sharing an initial compare equal, so a stable sort keeps them in their input
		// order.
		if (lhs instanceof ClassDataModel.GradeModel) {
            ClassDataModel.GradeModel o1 = ((ClassDataModel.GradeModel) lhs);
            ClassDataModel.GradeModel o2 = ((ClassDataModel.GradeModel) rhs);
			// getSortLetters never returns "@", so in practice only the "#" checks decide here;
			// two "#" names compare equal.
			if (getSortLetters((o1).getGradeName()).equals(getSortLetters((o2).getGradeName()))) {
				start = 0;
			} else if (getSortLetters((o1).getGradeName()).equals("@")
					|| getSortLetters(((o2).getGradeName())).equals("#")) {
				// The letters differ here, so if o2 is "#" then o1 is a letter and goes first. For
				// example, "Z" against "#" gives -1.
				start = -1;
			} else if (getSortLetters((o1).getGradeName()).equals("#")
					|| getSortLetters(((o2).getGradeName())).equals("@")) {
				start = 1;
			} else {
				// Both keys are single letters in A–Z, so compareTo returns their distance. For
				// example, "B" against "D" gives -2, and only the sign matters to a sort.
				start = getSortLetters((o1).getGradeName()).compareTo(
						getSortLetters(((o2).getGradeName())));
			}
		} else if (lhs instanceof ClassDataModel.TeamModel) {
            ClassDataModel.TeamModel o1 = ((ClassDataModel.TeamModel) lhs);
            ClassDataModel.TeamModel o2 = ((ClassDataModel.TeamModel) rhs);
			if (getSortLetters((o1).getTeamName()).equals(getSortLetters((o2).getTeamName()))) {
				start = 0;
			} else if (getSortLetters((o1).getTeamName()).equals("@")
					|| getSortLetters(((o2).getTeamName())).equals("#")) {
				start = -1;
			} else if (getSortLetters((o1).getTeamName()).equals("#")
					|| getSortLetters(((o2).getTeamName())).equals("@")) {
				start = 1;
			} else {
				start = getSortLetters((o1).getTeamName()).compareTo(
						getSortLetters(((o2).getTeamName())));
			}
		} else if (lhs instanceof MemberStudent) {
            MemberStudent o1 = ((MemberStudent) lhs);
            MemberStudent o2 = ((MemberStudent) rhs);
			if (getSortLetters(o1.getName()).equals(getSortLetters(o2.getName()))) {
				start = 0;
			} else if (getSortLetters(o1.getName()).equals("@")
					|| getSortLetters(o2.getName()).equals("#")){
				start = -1;
			} else if (getSortLetters(o1.getName()).equals("#")
					|| getSortLetters(o2.getName()).equals("@")) {
				start = 1;
			} else {
				start = getSortLetters(o1.getName()).compareTo(getSortLetters(o2.getName()));
			}
		} else if (lhs instanceof ArchiveSummaryItem) {
            ArchiveSummaryItem o1 = ((ArchiveSummaryItem) lhs);
            ArchiveSummaryItem o2 = ((ArchiveSummaryItem) rhs);
			if (getSortLetters(o1.getName()).equals(getSortLetters(o2.getName()))) {
				start = 0;
			} else if (getSortLetters(o1.getName()).equals("@")
					|| getSortLetters(o2.getName()).equals("#")){
				start = -1;
			} else if (getSortLetters(o1.getName()).equals("#")
					|| getSortLetters(o2.getName()).equals("@")) {
				start = 1;
			} else {
				start = getSortLetters(o1.getName()).compareTo(getSortLetters(o2.getName()));
			}
		} else if (lhs instanceof NoticeReadModel) {
            NoticeReadModel o1 = ((NoticeReadModel) lhs);
            NoticeReadModel o2 = ((NoticeReadModel) rhs);
			if (getSortLetters(o1.getUserName()).equals(getSortLetters(o2.getUserName()))) {
				start = 0;
			} else if (getSortLetters(o1.getUserName()).equals("@")
					|| getSortLetters(o2.getUserName()).equals("#")){
				start = -1;
			} else if (getSortLetters(o1.getUserName()).equals("#")
					|| getSortLetters(o2.getUserName()).equals("@")) {
				start = 1;
			} else {
				start = getSortLetters(o1.getUserName()).compareTo(getSortLetters(o2.getUserName()));
			}
		}else if (lhs instanceof OANoticeReadModel) {
			OANoticeReadModel o1 = ((OANoticeReadModel) lhs);
			OANoticeReadModel o2 = ((OANoticeReadModel) rhs);
			if (getSortLetters(o1.getName()).equals(getSortLetters(o2.getName()))) {
				start = 0;
			} else if (getSortLetters(o1.getName()).equals("@")
					|| getSortLetters(o2.getName()).equals("#")){
				start = -1;
			} else if (getSortLetters(o1.getName()).equals("#")
					|| getSortLetters(o2.getName()).equals("@")) {
				start = 1;
			} else {
				start = getSortLetters(o1.getName()).compareTo(getSortLetters(o2.getName()));
			}
		}
		return start;
	}
}
