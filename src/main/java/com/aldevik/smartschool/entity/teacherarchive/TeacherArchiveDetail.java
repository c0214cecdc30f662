/*
 * Splits a teacher's archive into two nested beans, reached through getAssist and getBasic, and
 * both are null until set. AssistBean and BasicBean hold every value as a String with a plain
 * getter and setter each, so dates, counts and codes all pass through as text with no parsing,
 * checking or conversion. WagesBean is a separate read-only pair of attribute name and value, and
 * no field of this class holds one.
 */
package com.aldevik.smartschool.entity.teacherarchive;

/**
 * A teacher's archive: basic facts and the assisting (post, degree, wage) facts.
 */
public class TeacherArchiveDetail {
    /**
     * Returned as the same object, so setters called on it change this archive.
     */
    private AssistBean assist;
    /**
     * Like assist, the returned bean is this archive's own object, and it is null until set.
     */
    private BasicBean basic;

    public AssistBean getAssist() {
        return assist;
    }

    public BasicBean getBasic() {
        return basic;
    }

    /**
     * Post, degree and wage facts; most values are codes of the code tables.
     */
    public static class AssistBean {
        /**
         * accruedAge is held as text: a value of twelve is the string "12", and nothing here turns
         * it into a number.
         */
        private String accruedAge;
        private String actualPosition;
        private String cadrePosts;
        private String checkInterrupt;
        /**
         * Date fields such as currentPositionDate, joinPartyDate, lowPostDate and rankChangeDate
         * are plain strings whose format is whatever was set.
         */
        private String currentPositionDate;
        private String currentPositionPeriod;
        /**
         * degree, firstDegree and highestDegree are separate strings, and nothing here keeps them
         * consistent with each other.
         */
        private String degree;
        private String examinationResult;
        private String firstDegree;
        private String firstDegreeMajor;
        private String fristDegreeGraduateSchool;
        private String highestDegree;
        private String identity;
        /**
         * interruptworkYears and workYears are text as well; arithmetic on them needs parsing
         * first, and the caller has to handle a null or empty value.
         */
        private String interruptworkYears;
        private String joinPartyDate;
        private String joinReason;
        private String lowPost;
        private String lowPostDate;
        private String managementType;
        /**
         * A String, not a boolean, so any value, null included, can be stored.
         */
        private String nonLeadershipFlag;
        private String personnelFundsType;
        private String postType;
        private String rankChangeDate;
        private String rankType;
        private String technicalPosition;
        /**
         * A single string here; nothing links it to WagesBean.
         */
        private String wages;
        private String workYears;

        /**
         * Each getter in this bean returns its field as last set, or null if it was never set.
         */
        public String getAccruedAge() {
            return accruedAge;
        }

        /**
         * Each setter in this bean stores its argument unchanged, null and empty text included,
         * and overwrites the previous value.
         */
        public void setAccruedAge(String accruedAge) {
            this.accruedAge = accruedAge;
        }

        public String getActualPosition() {
            return actualPosition;
        }

        public void setActualPosition(String actualPosition) {
            this.actualPosition = actualPosition;
        }

        public String getCadrePosts() {
            return cadrePosts;
        }

        public void setCadrePosts(String cadrePosts) {
            this.cadrePosts = cadrePosts;
        }

        public String getCheckInterrupt() {
            return checkInterrupt;
        }

        public void setCheckInterrupt(String checkInterrupt) {
            this.checkInterrupt = checkInterrupt;
        }

        public String getCurrentPositionDate() {
            return currentPositionDate;
        }

        public void setCurrentPositionDate(String currentPositionDate) {
            this.currentPositionDate = currentPositionDate;
        }

        public String getCurrentPositionPeriod() {
            return currentPositionPeriod;
        }

        public void setCurrentPositionPeriod(String currentPositionPeriod) {
            this.currentPositionPeriod = currentPositionPeriod;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getExaminationResult() {
            return examinationResult;
        }

        public void setExaminationResult(String examinationResult) {
            this.examinationResult = examinationResult;
        }

        public String getFirstDegree() {
            return firstDegree;
        }

        public void setFirstDegree(String firstDegree) {
            this.firstDegree = firstDegree;
        }

        public String getFirstDegreeMajor() {
            return firstDegreeMajor;
        }

        public void setFirstDegreeMajor(String firstDegreeMajor) {
            this.firstDegreeMajor = firstDegreeMajor;
        }

        public String getFristDegreeGraduateSchool() {
            return fristDegreeGraduateSchool;
        }

        public void setFristDegreeGraduateSchool(String fristDegreeGraduateSchool) {
            this.fristDegreeGraduateSchool = fristDegreeGraduateSchool;
        }

        public String getHighestDegree() {
            return highestDegree;
        }

        public void setHighestDegree(String highestDegree) {
            this.highestDegree = highestDegree;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getInterruptworkYears() {
            return interruptworkYears;
        }

        public void setInterruptworkYears(String interruptworkYears) {
            this.interruptworkYears = interruptworkYears;
        }

        public String getJoinPartyDate() {
            return joinPartyDate;
        }

        public void setJoinPartyDate(String joinPartyDate) {
            this.joinPartyDate = joinPartyDate;
        }

        public String getJoinReason() {
            return joinReason;
        }

        public void setJoinReason(String joinReason) {
            this.joinReason = joinReason;
        }

        public String getLowPost() {
            return lowPost;
        }

        public void setLowPost(String lowPost) {
            this.lowPost = lowPost;
        }

        public String getLowPostDate() {
            return lowPostDate;
        }

        public void setLowPostDate(String lowPostDate) {
            this.lowPostDate = lowPostDate;
        }

        public String getManagementType() {
            return managementType;
        }

        public void setManagementType(String managementType) {
            this.managementType = managementType;
        }

        public String getNonLeadershipFlag() {
            return nonLeadershipFlag;
        }

        public void setNonLeadershipFlag(String nonLeadershipFlag) {
            this.nonLeadershipFlag = nonLeadershipFlag;
        }

        public String getPersonnelFundsType() {
            return personnelFundsType;
        }

        public void setPersonnelFundsType(String personnelFundsType) {
            this.personnelFundsType = personnelFundsType;
        }

        public String getPostType() {
            return postType;
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }

        public String getRankChangeDate() {
            return rankChangeDate;
        }

        public void setRankChangeDate(String rankChangeDate) {
            this.rankChangeDate = rankChangeDate;
        }

        public String getRankType() {
            return rankType;
        }

        public void setRankType(String rankType) {
            this.rankType = rankType;
        }

        public String getTechnicalPosition() {
            return technicalPosition;
        }

        public void setTechnicalPosition(String technicalPosition) {
            this.technicalPosition = technicalPosition;
        }

        public String getWages() {
            return wages;
        }

        public void setWages(String wages) {
            this.wages = wages;
        }

        public String getWorkYears() {
            return workYears;
        }

        public void setWorkYears(String workYears) {
            this.workYears = workYears;
        }
    }

    /**
     * Personal facts; some values are codes of the code tables.
     */
    public static class BasicBean {
        /**
         * Dates in this bean (birthDate, enrollDate, leaveDate, workBeginDate) are strings kept
         * exactly as set.
         */
        private String birthDate;
        private String birthPlace;
        /**
         * Text, so leading zeros in the number are kept.
         */
        private String certificateNum;
        private String certificateType;
        /**
         * email, mobile and telephone are stored without any format check.
         */
        private String email;
        private String englishName;
        private String enrollDate;
        /**
         * Text as well, so "007" and "7" are different values.
         */
        private String jobNumber;
        private String jobState;
        private String leaveDate;
        private String liveAddress;
        /**
         * marriage, nation, political, sex and similar fields hold whatever string is set; nothing
         * here limits them to a fixed set.
         */
        private String marriage;
        private String mobile;
        private String name;
        private String nation;
        private String nationality;
        private String nativePlace;
        /**
         * liveAddress and nowAddress are separate fields, each set on its own.
         */
        private String nowAddress;
        private String occupationCode;
        private String political;
        private String position;
        private String postStaffing;
        private String qualification;
        /**
         * register and registerPlace are separate strings, and setting one leaves the other
         * untouched.
         */
        private String register;
        private String registerPlace;
        private String religiousBelief;
        private String sex;
        private String specialty;
        private String telephone;
        private String workBeginDate;

        /**
         * Getters in this bean return the field as stored, or null before any set.
         */
        public String getBirthDate() {
            return birthDate;
        }

        /**
         * Setters in this bean overwrite without a check, and passing null clears the value.
         */
        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public String getBirthPlace() {
            return birthPlace;
        }

        public void setBirthPlace(String birthPlace) {
            this.birthPlace = birthPlace;
        }

        public String getCertificateNum() {
            return certificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            this.certificateNum = certificateNum;
        }

        public String getCertificateType() {
            return certificateType;
        }

        public void setCertificateType(String certificateType) {
            this.certificateType = certificateType;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getEnrollDate() {
            return enrollDate;
        }

        public void setEnrollDate(String enrollDate) {
            this.enrollDate = enrollDate;
        }

        public String getJobNumber() {
            return jobNumber;
        }

        public void setJobNumber(String jobNumber) {
            this.jobNumber = jobNumber;
        }

        public String getJobState() {
            return jobState;
        }

        public void setJobState(String jobState) {
            this.jobState = jobState;
        }

        public String getLeaveDate() {
            return leaveDate;
        }

        public void setLeaveDate(String leaveDate) {
            this.leaveDate = leaveDate;
        }

        public String getLiveAddress() {
            return liveAddress;
        }

        public void setLiveAddress(String liveAddress) {
            this.liveAddress = liveAddress;
        }

        public String getMarriage() {
            return marriage;
        }

        public void setMarriage(String marriage) {
            this.marriage = marriage;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getNativePlace() {
            return nativePlace;
        }

        public void setNativePlace(String nativePlace) {
            this.nativePlace = nativePlace;
        }

        public String getNowAddress() {
            return nowAddress;
        }

        public void setNowAddress(String nowAddress) {
            this.nowAddress = nowAddress;
        }

        public String getOccupationCode() {
            return occupationCode;
        }

        public void setOccupationCode(String occupationCode) {
            this.occupationCode = occupationCode;
        }

        public String getPolitical() {
            return political;
        }

        public void setPolitical(String political) {
            this.political = political;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPostStaffing() {
            return postStaffing;
        }

        public void setPostStaffing(String postStaffing) {
            this.postStaffing = postStaffing;
        }

        public String getQualification() {
            return qualification;
        }

        public void setQualification(String qualification) {
            this.qualification = qualification;
        }

        public String getRegister() {
            return register;
        }

        public void setRegister(String register) {
            this.register = register;
        }

        public String getRegisterPlace() {
            return registerPlace;
        }

        public void setRegisterPlace(String registerPlace) {
            this.registerPlace = registerPlace;
        }

        public String getReligiousBelief() {
            return religiousBelief;
        }

        public void setReligiousBelief(String religiousBelief) {
            this.religiousBelief = religiousBelief;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSpecialty() {
            return specialty;
        }

        public void setSpecialty(String specialty) {
            this.specialty = specialty;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getWorkBeginDate() {
            return workBeginDate;
        }

        public void setWorkBeginDate(String workBeginDate) {
            this.workBeginDate = workBeginDate;
        }
    }

    /**
     * One line of the wage sheet.
     */
    public static class WagesBean {
        /**
         * Getters only: no method in this class writes attrName or value.
         */
        private String attrName;
        private String value;

        public String getAttrName() {
            return attrName;
        }

        /**
         * Held as text like the rest of the archive, so a numeric amount must be parsed before any
         * sum.
         */
        public String getValue() {
            return value;
        }
    }
}
