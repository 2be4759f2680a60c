/*
 * Holds display values for one patent in plain fields with getters and setters.
 */
package com.telmelor.aosm.app.patent.patentdetials.bean;

public class PatentDetailInfo {

    private String patentNumber;
    private boolean downloaded;
    private String title;
    private String pdfUrl;
    private String applicationNumber;
    private String publicationDate;
    private String applicantName;
    /**
     * Boolean fields default to false until set, so an untouched object reads as not downloaded
     * and not favorited.
     */
    private boolean favorite;

    /**
     * Leaves every field unset; values arrive only through the setters.
     */
    public PatentDetailInfo() {

    }

    /**
     * String getters return an empty string in place of null, so callers can bind them to views
     * without null checks; the field itself stays null until set.
     */
    public String getPatentNumber() {
        return patentNumber == null ? "" : patentNumber;
    }

    public void setPatentNumber(String patentNumber) {
        this.patentNumber = patentNumber;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPdfUrl() {
        return pdfUrl == null ? "" : pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getApplicationNumber() {
        return applicationNumber == null ? "" : applicationNumber;
    }

    public void setApplicationNumber(String applicationNumber) {
        this.applicationNumber = applicationNumber;
    }

    public String getPublicationDate() {
        return publicationDate == null ? "" : publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getApplicantName() {
        return applicantName == null ? "" : applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
