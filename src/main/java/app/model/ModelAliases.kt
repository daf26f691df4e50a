package app.model

typealias SurveyPack = model.KmmSurveyPack
typealias Campaign = model.KmmCampaign
