package app.cloud

/** Version B's name for the campaign/participant store. */
typealias ThinkerDataManager = app.network.CampaignStore
