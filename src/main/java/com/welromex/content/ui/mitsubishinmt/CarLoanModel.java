/*
 * Holds one car loan record as sixteen String fields, with a plain getter and setter for each. No
 * value is parsed, checked or derived, so prices, rates, periods and statuses stay text exactly as
 * set, including null. It implements Serializable, so an instance can travel as a Serializable
 * Intent or Bundle extra.
 */
package com.welromex.content.ui.mitsubishinmt;

import java.io.Serializable;

public class CarLoanModel implements Serializable {

  private String carModel;
  private String finalPrice;
  private String upperLoan;
  private String basicInterest;
  private String loan;
  private String monthlyIncome;
  private String loanPeriod;
  private String monthlyPayment;
  private String status;
  /**
   * Spelled finanialOrganization here and in its accessors, so any mapping by field or accessor
   * name has to use this spelling.
   */
  private String finanialOrganization;
  private String contactName;
  /**
   * Capitalised unlike the other fields, while its accessors keep the usual getContactPhone and
   * setContactPhone names.
   */
  private String ContactPhone;
  private String contactEmail;
  private String option;
  private String carUrl;
  /**
   * Kept separate from status; the class enforces no relation between the two.
   */
  private String statusType;

  /**
   * Leaves every field null until its setter is called.
   */
  public CarLoanModel() {}

  public String getCarModel() {
    return carModel;
  }

  public void setCarModel(String carModel) {
    this.carModel = carModel;
  }

  public String getOption() {
    return option;
  }

  public void setOption(String option) {
    this.option = option;
  }

  public String getCarUrl() {
    return carUrl;
  }

  public void setCarUrl(String carUrl) {
    this.carUrl = carUrl;
  }

  public String getFinalPrice() {
    return finalPrice;
  }

  public void setFinalPrice(String finalPrice) {
    this.finalPrice = finalPrice;
  }

  public String getUpperLoan() {
    return upperLoan;
  }

  public void setUpperLoan(String upperLoan) {
    this.upperLoan = upperLoan;
  }

  public String getBasicInterest() {
    return basicInterest;
  }

  public void setBasicInterest(String basicInterest) {
    this.basicInterest = basicInterest;
  }

  public String getLoan() {
    return loan;
  }

  public void setLoan(String loan) {
    this.loan = loan;
  }

  public String getMonthlyIncome() {
    return monthlyIncome;
  }

  public void setMonthlyIncome(String monthlyIncome) {
    this.monthlyIncome = monthlyIncome;
  }

  public String getLoanPeriod() {
    return loanPeriod;
  }

  public void setLoanPeriod(String loanPeriod) {
    this.loanPeriod = loanPeriod;
  }

  public String getMonthlyPayment() {
    return monthlyPayment;
  }

  public void setMonthlyPayment(String monthlyPayment) {
    this.monthlyPayment = monthlyPayment;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getFinanialOrganization() {
    return finanialOrganization;
  }

  public void setFinanialOrganization(String finanialOrganization) {
    this.finanialOrganization = finanialOrganization;
  }

  public String getContactName() {
    return contactName;
  }

  public void setContactName(String contactName) {
    this.contactName = contactName;
  }

  public String getContactPhone() {
    return ContactPhone;
  }

  /**
   * The parameter name differs from the field only by case, so the assignment needs no this
   * prefix.
   */
  public void setContactPhone(String contactPhone) {
    ContactPhone = contactPhone;
  }

  public String getContactEmail() {
    return contactEmail;
  }

  public void setContactEmail(String contactEmail) {
    this.contactEmail = contactEmail;
  }

  public String getStatusType() {
    return statusType;
  }

  public void setStatusType(String statusType) {
    this.statusType = statusType;
  }
}
