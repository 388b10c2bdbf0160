package com.welromex.content.di.provider;

import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.TranslatedPhrase;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide data that Dagger hands out as one instance (AppModule): the company profile and the
 * translated phrases of the current language.
 */
public class AppDataProvider {

    private CompanyProfile mCompanyProfile;
    private List<TranslatedPhrase> mTranslatedPhrases = new ArrayList<>();

    public AppDataProvider() {
    }

    public CompanyProfile getCompanyProfile() {
        return mCompanyProfile;
    }

    public void setCompanyProfile(CompanyProfile companyProfile) {
        mCompanyProfile = companyProfile;
    }

    public List<TranslatedPhrase> getTranslatedPhrases() {
        return mTranslatedPhrases;
    }

    public void setTranslatedPhrases(List<TranslatedPhrase> translatedPhrases) {
        mTranslatedPhrases = translatedPhrases;
    }
}
