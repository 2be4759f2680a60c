/*
 * Carries one patent search result for display. Every value is stored as a String, including
 * similarity, value stars and total count, so callers parse any numbers themselves. The selected
 * flag is view state for multi-select rather than result data, and toString leaves it out.
 */
package com.telmelor.aosm.app.projectlibrary.bean;

public class PatentItemBean {
    /**
     * Defaults to false for a new item and changes only through setSelected.
     */
    private boolean selected;//临时保存多选选中状态
    private String patentCode;//专利编号
    private String title;//标题
    private String patentNo;//专利号
    private String publishDate;//公布日期
    private String applicant;//申请人
    private String imageUrl;//图片
    private String status;//法律状态
    private String pdfUrl;
    /**
     * Kept as text, and no numeric range or format is checked here.
     */
    private String similarity;
    /**
     * Stored as given, with no check that it holds a number.
     */
    private String valueStars;
    private String applyNo;
    /**
     * Kept as a plain string with no date parsing, like publishDate.
     */
    private String applyDate;
    /**
     * Held on each item, and nothing here ties it to the size of any list of items.
     */
    private String totalCount;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }
    public String getApplyNo() {
        return applyNo;
    }
    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }
    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getValueStars() {
        return valueStars;
    }

    public void setValueStars(String valueStars) {
        this.valueStars = valueStars;
    }
    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }
    /**
     * Read by list code to restore a row's tick after views are reused, since the flag lives on
     * the item and not on the row.
     */
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    /**
     * Uses short field keys and covers only title, number, date, applicant, image, status and
     * code; PDF URL, similarity, value stars, application number, application date and total count are
     * left out.
     */
    @Override
    public String toString() {
        return "PatentItemBean [tio=" + title + ", pn=" + patentNo + ", pd=" + publishDate + ", ap_or=" + applicant +
                ", image=" + imageUrl + ", status=" + status + ", pnc=" + patentCode + "]";
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getPatentNo() {
        return patentNo;
    }
    public void setPatentNo(String patentNo) {
        this.patentNo = patentNo;
    }
    public String getPublishDate() {
        return publishDate;
    }
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
    public String getApplicant() {
        return applicant;
    }
    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getPatentCode() {
        return patentCode;
    }
    public void setPatentCode(String patentCode) {
        this.patentCode = patentCode;
    }
}
