/*
 * Converts country and locale identifiers between several forms: two-letter region strings,
 * integer code numbers and enum constants, plus a conversion from a locale constant to a
 * java.util.Locale. Lookups run both ways. The functions on the object turn a string or number
 * into a COUNTRY or LOCALE constant, and getters on each constant turn it back into a string or
 * number. Each enum's tables must therefore be edited together to stay consistent. Input that is
 * not listed maps to the ETC constant, whose reverse getters yield -1 or fall back to the JVM's
 * current default locale. Nothing is cached: every result is recomputed from the when tables on
 * each call, so the ETC fallbacks reflect Locale.getDefault() at the moment of access.
 */
package com.callalin.core_ktx.localization

import java.util.Locale

object NXPLocale {


    /**
     * Android Locale Tag 의 국가 코드를 COUNTRY 로 변경 해 준다.
     * */
    @JvmStatic
    fun getCountryCode(countryCode: String): COUNTRY {

        // Exact, case-sensitive comparison of the whole string. "KR" gives Korea, but "kr", " KR",
        // "KOR" or a full tag such as "ko_KR" fall to ETC. Locale.getCountry() returns the region
        // in upper case, so Locale.getDefault().country can be passed straight in. Each string
        // here must match the countryCode getter on the enum. For example, "KP" gives NorthKorea
        // and NorthKorea.countryCode is "KP"; changing one side without the other breaks that
        // round trip.
        return when (countryCode) {
            "AF" -> COUNTRY.Afghanistan
            "AX" -> COUNTRY.ÅlandIslands
            "AL" -> COUNTRY.Albania
            "DZ" -> COUNTRY.Algeria
            "AS" -> COUNTRY.AmericanSamoa
            "AD" -> COUNTRY.Andorra
            "AO" -> COUNTRY.Angola
            "AI" -> COUNTRY.Anguilla
            "AQ" -> COUNTRY.Antarctica
            "AG" -> COUNTRY.AntiguaandBarbuda
            "AR" -> COUNTRY.Argentina
            "AM" -> COUNTRY.Armenia
            "AW" -> COUNTRY.Aruba
            "AU" -> COUNTRY.Australia
            "AT" -> COUNTRY.Austria
            "AZ" -> COUNTRY.Azerbaijan
            "BS" -> COUNTRY.Bahamas
            "BH" -> COUNTRY.Bahrain
            "BD" -> COUNTRY.Bangladesh
            "BB" -> COUNTRY.Barbados
            "BY" -> COUNTRY.Belarus
            "BE" -> COUNTRY.Belgium
            "BZ" -> COUNTRY.Belize
            "BJ" -> COUNTRY.Benin
            "BM" -> COUNTRY.Bermuda
            "BT" -> COUNTRY.Bhutan
            "BO" -> COUNTRY.Bolivia
            "BQ" -> COUNTRY.BonaireSintEustatiusandSaba
            "BA" -> COUNTRY.BosniaandHerzegovina
            "BW" -> COUNTRY.Botswana
            "BV" -> COUNTRY.BouvetIsland
            "BR" -> COUNTRY.Brazil
            "IO" -> COUNTRY.BritishIndianOceanTerritory
            "BN" -> COUNTRY.BruneiDarussalam
            "BG" -> COUNTRY.Bulgaria
            "BF" -> COUNTRY.BurkinaFaso
            "BI" -> COUNTRY.Burundi
            "CV" -> COUNTRY.CaboVerde
            "KH" -> COUNTRY.Cambodia
            "CM" -> COUNTRY.Cameroon
            "CA" -> COUNTRY.Canada
            "KY" -> COUNTRY.CaymanIslands
            "CF" -> COUNTRY.CentralAfricanRepublic
            "TD" -> COUNTRY.Chad
            "CL" -> COUNTRY.Chile
            "CN" -> COUNTRY.China
            "CX" -> COUNTRY.ChristmasIsland
            "CC" -> COUNTRY.CocosIslands
            "CO" -> COUNTRY.Colombia
            "KM" -> COUNTRY.Comoros
            "CG" -> COUNTRY.Congo
            "CD" -> COUNTRY.DemocraticRepublicoftheCongo
            "CK" -> COUNTRY.CookIslands
            "CR" -> COUNTRY.CostaRica
            "CI" -> COUNTRY.IvoryCoast
            "HR" -> COUNTRY.Croatia
            "CU" -> COUNTRY.Cuba
            "CW" -> COUNTRY.Curacao
            "CY" -> COUNTRY.Cyprus
            "CZ" -> COUNTRY.Czechia
            "DK" -> COUNTRY.Denmark
            "DJ" -> COUNTRY.Djibouti
            "DM" -> COUNTRY.Dominica
            "DO" -> COUNTRY.DominicanRepublic
            "EC" -> COUNTRY.Ecuador
            "EG" -> COUNTRY.Egypt
            "SV" -> COUNTRY.ElSalvador
            "GQ" -> COUNTRY.EquatorialGuinea
            "ER" -> COUNTRY.Eritrea
            "EE" -> COUNTRY.Estonia
            "ET" -> COUNTRY.Ethiopia
            "FK" -> COUNTRY.FalklandIslands
            "FO" -> COUNTRY.FaroeIslands
            "FJ" -> COUNTRY.Fiji
            "FI" -> COUNTRY.Finland
            "FR" -> COUNTRY.France
            "GF" -> COUNTRY.FrenchGuiana
            "PF" -> COUNTRY.FrenchPolynesia
            "TF" -> COUNTRY.FrenchSouthernTerritories
            "GA" -> COUNTRY.Gabon
            "GM" -> COUNTRY.Gambia
            "GE" -> COUNTRY.Georgia
            "DE" -> COUNTRY.Germany
            "GH" -> COUNTRY.Ghana
            "GI" -> COUNTRY.Gibraltar
            "GR" -> COUNTRY.Greece
            "GL" -> COUNTRY.Greenland
            "GD" -> COUNTRY.Grenada
            "GP" -> COUNTRY.Guadeloupe
            "GU" -> COUNTRY.Guam
            "GT" -> COUNTRY.Guatemala
            "GG" -> COUNTRY.Guernsey
            "GN" -> COUNTRY.Guinea
            "GW" -> COUNTRY.GuineaBissau
            "GY" -> COUNTRY.Guyana
            "HT" -> COUNTRY.Haiti
            "HM" -> COUNTRY.HeardIslandandMcDonaldIslands
            "VA" -> COUNTRY.HolySee
            "HN" -> COUNTRY.Honduras
            "HK" -> COUNTRY.HongKong
            "HU" -> COUNTRY.Hungary
            "IS" -> COUNTRY.Iceland
            "IN" -> COUNTRY.India
            "ID" -> COUNTRY.Indonesia
            "IR" -> COUNTRY.Iran
            "IQ" -> COUNTRY.Iraq
            "IE" -> COUNTRY.Ireland
            "IM" -> COUNTRY.IsleofMan
            "IL" -> COUNTRY.Israel
            "IT" -> COUNTRY.Italy
            "JM" -> COUNTRY.Jamaica
            "JP" -> COUNTRY.Japan
            "JE" -> COUNTRY.Jersey
            "JO" -> COUNTRY.Jordan
            "KZ" -> COUNTRY.Kazakhstan
            "KE" -> COUNTRY.Kenya
            "KI" -> COUNTRY.Kiribati
            "KP" -> COUNTRY.NorthKorea
            "KR" -> COUNTRY.Korea
            "KW" -> COUNTRY.Kuwait
            "KG" -> COUNTRY.Kyrgyzstan
            "LA" -> COUNTRY.Laos
            "LV" -> COUNTRY.Latvia
            "LB" -> COUNTRY.Lebanon
            "LS" -> COUNTRY.Lesotho
            "LR" -> COUNTRY.Liberia
            "LY" -> COUNTRY.Libya
            "LI" -> COUNTRY.Liechtenstein
            "LT" -> COUNTRY.Lithuania
            "LU" -> COUNTRY.Luxembourg
            "MO" -> COUNTRY.Macao
            "MK" -> COUNTRY.Macedonia
            "MG" -> COUNTRY.Madagascar
            "MW" -> COUNTRY.Malawi
            "MY" -> COUNTRY.Malaysia
            "MV" -> COUNTRY.Maldives
            "ML" -> COUNTRY.Mali
            "MT" -> COUNTRY.Malta
            "MH" -> COUNTRY.MarshallIslands
            "MQ" -> COUNTRY.Martinique
            "MR" -> COUNTRY.Mauritania
            "MU" -> COUNTRY.Mauritius
            "YT" -> COUNTRY.Mayotte
            "MX" -> COUNTRY.Mexico
            "FM" -> COUNTRY.Micronesia
            "MD" -> COUNTRY.Moldova
            "MC" -> COUNTRY.Monaco
            "MN" -> COUNTRY.Mongolia
            "ME" -> COUNTRY.Montenegro
            "MS" -> COUNTRY.Montserrat
            "MA" -> COUNTRY.Morocco
            "MZ" -> COUNTRY.Mozambique
            "MM" -> COUNTRY.Myanmar
            "NA" -> COUNTRY.Namibia
            "NR" -> COUNTRY.Nauru
            "NP" -> COUNTRY.Nepal
            "NL" -> COUNTRY.Netherlands
            "NC" -> COUNTRY.NewCaledonia
            "NZ" -> COUNTRY.NewZealand
            "NI" -> COUNTRY.Nicaragua
            "NE" -> COUNTRY.Niger
            "NG" -> COUNTRY.Nigeria
            "NU" -> COUNTRY.Niue
            "NF" -> COUNTRY.NorfolkIsland
            "MP" -> COUNTRY.NorthernMarianaIslands
            "NO" -> COUNTRY.Norway
            "OM" -> COUNTRY.Oman
            "PK" -> COUNTRY.Pakistan
            "PW" -> COUNTRY.Palau
            "PS" -> COUNTRY.PalestineStateof
            "PA" -> COUNTRY.Panama
            "PG" -> COUNTRY.PapuaNewGuinea
            "PY" -> COUNTRY.Paraguay
            "PE" -> COUNTRY.Peru
            "PH" -> COUNTRY.Philippines
            "PN" -> COUNTRY.Pitcairn
            "PL" -> COUNTRY.Poland
            "PT" -> COUNTRY.Portugal
            "PR" -> COUNTRY.PuertoRico
            "QA" -> COUNTRY.Qatar
            "RE" -> COUNTRY.Reunion
            "RO" -> COUNTRY.Romania
            "RU" -> COUNTRY.Russia
            "RW" -> COUNTRY.Rwanda
            "BL" -> COUNTRY.StBarts
            "SH" -> COUNTRY.SaintHelenaAscensionandTristandaCunha
            "KN" -> COUNTRY.SaintKittsandNevis
            "LC" -> COUNTRY.SaintLucia
            "MF" -> COUNTRY.SaintMartin
            "PM" -> COUNTRY.SaintPierreandMiquelon
            "VC" -> COUNTRY.SaintVincentandtheGrenadines
            "WS" -> COUNTRY.Samoa
            "SM" -> COUNTRY.SanMarino
            "ST" -> COUNTRY.SaoTomeandPrincipe
            "SA" -> COUNTRY.SaudiArabia
            "SN" -> COUNTRY.Senegal
            "RS" -> COUNTRY.Serbia
            "SC" -> COUNTRY.Seychelles
            "SL" -> COUNTRY.SierraLeone
            "SG" -> COUNTRY.Singapore
            "SX" -> COUNTRY.SintMaarten
            "SK" -> COUNTRY.Slovakia
            "SI" -> COUNTRY.Slovenia
            "SB" -> COUNTRY.SolomonIslands
            "SO" -> COUNTRY.Somalia
            "ZA" -> COUNTRY.SouthAfrica
            "GS" -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
            "SS" -> COUNTRY.SouthSudan
            "ES" -> COUNTRY.Spain
            "LK" -> COUNTRY.SriLanka
            "SD" -> COUNTRY.Sudan
            "SR" -> COUNTRY.Suriname
            "SJ" -> COUNTRY.SvalbardandJanMayen
            "SZ" -> COUNTRY.Swaziland
            "SE" -> COUNTRY.Sweden
            "CH" -> COUNTRY.Switzerland
            "SY" -> COUNTRY.SyrianArabRepublic
            "TW" -> COUNTRY.Taiwan
            "TJ" -> COUNTRY.Tajikistan
            "TZ" -> COUNTRY.Tanzania
            "TH" -> COUNTRY.Thailand
            "TL" -> COUNTRY.TimorLeste
            "TG" -> COUNTRY.Togo
            "TK" -> COUNTRY.Tokelau
            "TO" -> COUNTRY.Tonga
            "TT" -> COUNTRY.TrinidadandTobago
            "TN" -> COUNTRY.Tunisia
            "TR" -> COUNTRY.Turkey
            "TM" -> COUNTRY.Turkmenistan
            "TC" -> COUNTRY.TurksandCaicosIslands
            "TV" -> COUNTRY.Tuvalu
            "UG" -> COUNTRY.Uganda
            "UA" -> COUNTRY.Ukraine
            "AE" -> COUNTRY.UnitedArabEmirates
            "GB" -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
            "UM" -> COUNTRY.UnitedStatesMinorOutlyingIslands
            "US" -> COUNTRY.UnitedStatesofAmerica
            "UY" -> COUNTRY.Uruguay
            "UZ" -> COUNTRY.Uzbekistan
            "VU" -> COUNTRY.Vanuatu
            "VE" -> COUNTRY.Venezuela
            "VN" -> COUNTRY.VietNam
            "VG" -> COUNTRY.BritishVirginIslands
            "VI" -> COUNTRY.UnitedStatesVirginIslands
            "WF" -> COUNTRY.WallisandFutuna
            "EH" -> COUNTRY.WesternSahara
            "YE" -> COUNTRY.Yemen
            "ZM" -> COUNTRY.Zambia
            "ZW" -> COUNTRY.Zimbabwe
            else -> COUNTRY.ETC
        }
    }


    /**
     * CountryCodeNumber 로 Android Locale Tag 의 국가 차트를 조회한다.
     * */
    fun getCountryFromCodeNumber(codeNumber: Int): COUNTRY = when (codeNumber) {
        // Matches on the integer value alone, so branch order matters only if a number were listed
        // twice, in which case Kotlin picks the first matching branch. Unlisted values, including
        // 0 and negatives, return ETC. Because ETC.countryCodeNumber is -1,
        // getCountryFromCodeNumber(ETC.countryCodeNumber) gives ETC back, so ETC survives a round
        // trip through its number.
        4 -> COUNTRY.Afghanistan
        248 -> COUNTRY.ÅlandIslands
        8 -> COUNTRY.Albania
        12 -> COUNTRY.Algeria
        16 -> COUNTRY.AmericanSamoa
        20 -> COUNTRY.Andorra
        24 -> COUNTRY.Angola
        660 -> COUNTRY.Anguilla
        // Branches follow the enum's declaration order rather than numeric order, so a small value
        // such as 10 comes after 660. This lets the table be checked line by line against
        // countryCodeNumber, which lists the same constants in the same sequence.
        10 -> COUNTRY.Antarctica
        28 -> COUNTRY.AntiguaandBarbuda
        32 -> COUNTRY.Argentina
        51 -> COUNTRY.Armenia
        533 -> COUNTRY.Aruba
        36 -> COUNTRY.Australia
        40 -> COUNTRY.Austria
        31 -> COUNTRY.Azerbaijan
        44 -> COUNTRY.Bahamas
        48 -> COUNTRY.Bahrain
        50 -> COUNTRY.Bangladesh
        52 -> COUNTRY.Barbados
        112 -> COUNTRY.Belarus
        56 -> COUNTRY.Belgium
        84 -> COUNTRY.Belize
        204 -> COUNTRY.Benin
        60 -> COUNTRY.Bermuda
        64 -> COUNTRY.Bhutan
        68 -> COUNTRY.Bolivia
        535 -> COUNTRY.BonaireSintEustatiusandSaba
        70 -> COUNTRY.BosniaandHerzegovina
        72 -> COUNTRY.Botswana
        74 -> COUNTRY.BouvetIsland
        76 -> COUNTRY.Brazil
        86 -> COUNTRY.BritishIndianOceanTerritory
        96 -> COUNTRY.BruneiDarussalam
        100 -> COUNTRY.Bulgaria
        854 -> COUNTRY.BurkinaFaso
        108 -> COUNTRY.Burundi
        132 -> COUNTRY.CaboVerde
        116 -> COUNTRY.Cambodia
        120 -> COUNTRY.Cameroon
        124 -> COUNTRY.Canada
        136 -> COUNTRY.CaymanIslands
        140 -> COUNTRY.CentralAfricanRepublic
        148 -> COUNTRY.Chad
        152 -> COUNTRY.Chile
        156 -> COUNTRY.China
        162 -> COUNTRY.ChristmasIsland
        166 -> COUNTRY.CocosIslands
        170 -> COUNTRY.Colombia
        174 -> COUNTRY.Comoros
        178 -> COUNTRY.Congo
        180 -> COUNTRY.DemocraticRepublicoftheCongo
        184 -> COUNTRY.CookIslands
        188 -> COUNTRY.CostaRica
        // IvoryCoast sits between CostaRica and Croatia, matching its place in the enum and in the
        // other three country tables rather than the alphabetical place of its name. Its value 384
        // is far from its neighbours 188 and 191, which the plain value match handles without any
        // special case.
        384 -> COUNTRY.IvoryCoast
        191 -> COUNTRY.Croatia
        192 -> COUNTRY.Cuba
        531 -> COUNTRY.Curacao
        196 -> COUNTRY.Cyprus
        203 -> COUNTRY.Czechia
        208 -> COUNTRY.Denmark
        262 -> COUNTRY.Djibouti
        212 -> COUNTRY.Dominica
        214 -> COUNTRY.DominicanRepublic
        218 -> COUNTRY.Ecuador
        818 -> COUNTRY.Egypt
        222 -> COUNTRY.ElSalvador
        226 -> COUNTRY.EquatorialGuinea
        232 -> COUNTRY.Eritrea
        233 -> COUNTRY.Estonia
        231 -> COUNTRY.Ethiopia
        238 -> COUNTRY.FalklandIslands
        234 -> COUNTRY.FaroeIslands
        242 -> COUNTRY.Fiji
        246 -> COUNTRY.Finland
        250 -> COUNTRY.France
        254 -> COUNTRY.FrenchGuiana
        258 -> COUNTRY.FrenchPolynesia
        260 -> COUNTRY.FrenchSouthernTerritories
        266 -> COUNTRY.Gabon
        270 -> COUNTRY.Gambia
        268 -> COUNTRY.Georgia
        276 -> COUNTRY.Germany
        288 -> COUNTRY.Ghana
        292 -> COUNTRY.Gibraltar
        300 -> COUNTRY.Greece
        304 -> COUNTRY.Greenland
        308 -> COUNTRY.Grenada
        312 -> COUNTRY.Guadeloupe
        316 -> COUNTRY.Guam
        320 -> COUNTRY.Guatemala
        831 -> COUNTRY.Guernsey
        324 -> COUNTRY.Guinea
        624 -> COUNTRY.GuineaBissau
        328 -> COUNTRY.Guyana
        332 -> COUNTRY.Haiti
        334 -> COUNTRY.HeardIslandandMcDonaldIslands
        336 -> COUNTRY.HolySee
        340 -> COUNTRY.Honduras
        344 -> COUNTRY.HongKong
        348 -> COUNTRY.Hungary
        352 -> COUNTRY.Iceland
        356 -> COUNTRY.India
        360 -> COUNTRY.Indonesia
        364 -> COUNTRY.Iran
        368 -> COUNTRY.Iraq
        372 -> COUNTRY.Ireland
        833 -> COUNTRY.IsleofMan
        376 -> COUNTRY.Israel
        380 -> COUNTRY.Italy
        388 -> COUNTRY.Jamaica
        392 -> COUNTRY.Japan
        832 -> COUNTRY.Jersey
        400 -> COUNTRY.Jordan
        398 -> COUNTRY.Kazakhstan
        404 -> COUNTRY.Kenya
        296 -> COUNTRY.Kiribati
        // Neighbouring entries with close values: 408 gives NorthKorea and 410 gives Korea.
        // Korea.countryCodeNumber returns 410, so
        // getCountryFromCodeNumber(Korea.countryCodeNumber) yields Korea again. Swapping either
        // number here without also changing the getter would send one country's lookups to the
        // other.
        408 -> COUNTRY.NorthKorea
        410 -> COUNTRY.Korea
        414 -> COUNTRY.Kuwait
        417 -> COUNTRY.Kyrgyzstan
        418 -> COUNTRY.Laos
        428 -> COUNTRY.Latvia
        422 -> COUNTRY.Lebanon
        426 -> COUNTRY.Lesotho
        430 -> COUNTRY.Liberia
        434 -> COUNTRY.Libya
        438 -> COUNTRY.Liechtenstein
        440 -> COUNTRY.Lithuania
        442 -> COUNTRY.Luxembourg
        446 -> COUNTRY.Macao
        807 -> COUNTRY.Macedonia
        450 -> COUNTRY.Madagascar
        454 -> COUNTRY.Malawi
        458 -> COUNTRY.Malaysia
        462 -> COUNTRY.Maldives
        466 -> COUNTRY.Mali
        470 -> COUNTRY.Malta
        584 -> COUNTRY.MarshallIslands
        474 -> COUNTRY.Martinique
        478 -> COUNTRY.Mauritania
        480 -> COUNTRY.Mauritius
        // Mayotte's 175 is out of step with its neighbours 480 and 484. The same value must also
        // appear in the countryCodeNumber getter, or Mayotte would read its number back as
        // something other than what it is looked up by.
        175 -> COUNTRY.Mayotte
        484 -> COUNTRY.Mexico
        583 -> COUNTRY.Micronesia
        498 -> COUNTRY.Moldova
        492 -> COUNTRY.Monaco
        496 -> COUNTRY.Mongolia
        499 -> COUNTRY.Montenegro
        500 -> COUNTRY.Montserrat
        504 -> COUNTRY.Morocco
        508 -> COUNTRY.Mozambique
        104 -> COUNTRY.Myanmar
        516 -> COUNTRY.Namibia
        520 -> COUNTRY.Nauru
        524 -> COUNTRY.Nepal
        528 -> COUNTRY.Netherlands
        540 -> COUNTRY.NewCaledonia
        554 -> COUNTRY.NewZealand
        558 -> COUNTRY.Nicaragua
        562 -> COUNTRY.Niger
        566 -> COUNTRY.Nigeria
        570 -> COUNTRY.Niue
        574 -> COUNTRY.NorfolkIsland
        580 -> COUNTRY.NorthernMarianaIslands
        578 -> COUNTRY.Norway
        512 -> COUNTRY.Oman
        586 -> COUNTRY.Pakistan
        585 -> COUNTRY.Palau
        275 -> COUNTRY.PalestineStateof
        591 -> COUNTRY.Panama
        598 -> COUNTRY.PapuaNewGuinea
        600 -> COUNTRY.Paraguay
        604 -> COUNTRY.Peru
        608 -> COUNTRY.Philippines
        612 -> COUNTRY.Pitcairn
        616 -> COUNTRY.Poland
        620 -> COUNTRY.Portugal
        630 -> COUNTRY.PuertoRico
        634 -> COUNTRY.Qatar
        638 -> COUNTRY.Reunion
        642 -> COUNTRY.Romania
        643 -> COUNTRY.Russia
        646 -> COUNTRY.Rwanda
        652 -> COUNTRY.StBarts
        654 -> COUNTRY.SaintHelenaAscensionandTristandaCunha
        659 -> COUNTRY.SaintKittsandNevis
        662 -> COUNTRY.SaintLucia
        663 -> COUNTRY.SaintMartin
        666 -> COUNTRY.SaintPierreandMiquelon
        670 -> COUNTRY.SaintVincentandtheGrenadines
        882 -> COUNTRY.Samoa
        674 -> COUNTRY.SanMarino
        678 -> COUNTRY.SaoTomeandPrincipe
        682 -> COUNTRY.SaudiArabia
        686 -> COUNTRY.Senegal
        688 -> COUNTRY.Serbia
        690 -> COUNTRY.Seychelles
        694 -> COUNTRY.SierraLeone
        702 -> COUNTRY.Singapore
        534 -> COUNTRY.SintMaarten
        703 -> COUNTRY.Slovakia
        705 -> COUNTRY.Slovenia
        // Values are plain Ints without leading zeros, so 90 here is the Int 90. A caller holding
        // a zero-padded string such as "090" must convert it first; "090".toInt() gives 90, which
        // then matches SolomonIslands.
        90 -> COUNTRY.SolomonIslands
        706 -> COUNTRY.Somalia
        710 -> COUNTRY.SouthAfrica
        239 -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
        728 -> COUNTRY.SouthSudan
        724 -> COUNTRY.Spain
        144 -> COUNTRY.SriLanka
        729 -> COUNTRY.Sudan
        740 -> COUNTRY.Suriname
        744 -> COUNTRY.SvalbardandJanMayen
        748 -> COUNTRY.Swaziland
        752 -> COUNTRY.Sweden
        756 -> COUNTRY.Switzerland
        760 -> COUNTRY.SyrianArabRepublic
        158 -> COUNTRY.Taiwan
        762 -> COUNTRY.Tajikistan
        834 -> COUNTRY.Tanzania
        764 -> COUNTRY.Thailand
        626 -> COUNTRY.TimorLeste
        768 -> COUNTRY.Togo
        772 -> COUNTRY.Tokelau
        776 -> COUNTRY.Tonga
        780 -> COUNTRY.TrinidadandTobago
        788 -> COUNTRY.Tunisia
        792 -> COUNTRY.Turkey
        795 -> COUNTRY.Turkmenistan
        796 -> COUNTRY.TurksandCaicosIslands
        798 -> COUNTRY.Tuvalu
        800 -> COUNTRY.Uganda
        804 -> COUNTRY.Ukraine
        784 -> COUNTRY.UnitedArabEmirates
        826 -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
        581 -> COUNTRY.UnitedStatesMinorOutlyingIslands
        // Worked round trip between the two code forms: 840 gives UnitedStatesofAmerica, whose
        // countryCode is "US". Chaining getCountryFromCodeNumber(840).countryCode yields "US", and
        // getCountryCode("US").countryCodeNumber yields 840. Chains like these are the only way
        // these tables convert a number into a two-letter string.
        840 -> COUNTRY.UnitedStatesofAmerica
        858 -> COUNTRY.Uruguay
        860 -> COUNTRY.Uzbekistan
        548 -> COUNTRY.Vanuatu
        862 -> COUNTRY.Venezuela
        704 -> COUNTRY.VietNam
        92 -> COUNTRY.BritishVirginIslands
        850 -> COUNTRY.UnitedStatesVirginIslands
        876 -> COUNTRY.WallisandFutuna
        732 -> COUNTRY.WesternSahara
        887 -> COUNTRY.Yemen
        894 -> COUNTRY.Zambia
        // Last listed country. A new country must be added here, to the enum, to both getters and
        // to getCountryCode. Each of those when expressions ends in an else, so a forgotten table
        // silently returns ETC, -1 or the default locale's region instead of failing.
        716 -> COUNTRY.Zimbabwe
        else -> COUNTRY.ETC
    }

    /**
     * Country constants returned by both lookup functions. Each constant carries a two-letter
     * string and an integer number through the getters below. Names are written as single
     * identifiers with the words run together; one, ÅlandIslands, starts with a non-ASCII letter,
     * which Kotlin allows and Java sees unchanged. ETC is the single catch-all for input that none
     * of the tables recognise.
     */
    enum class COUNTRY {
        Afghanistan,
        /**
         * Because this identifier is non-ASCII, any code that stores COUNTRY by name() and reads
         * it back with valueOf must keep the text in a Unicode-capable encoding. The tables map
         * this constant to "AX" and 248.
         */
        ÅlandIslands,
        Albania,
        Algeria,
        AmericanSamoa,
        Andorra,
        Angola,
        Anguilla,
        Antarctica,
        AntiguaandBarbuda,
        Argentina,
        Armenia,
        Aruba,
        Australia,
        Austria,
        Azerbaijan,
        Bahamas,
        Bahrain,
        Bangladesh,
        Barbados,
        Belarus,
        Belgium,
        Belize,
        Benin,
        Bermuda,
        Bhutan,
        Bolivia,
        BonaireSintEustatiusandSaba,
        BosniaandHerzegovina,
        Botswana,
        BouvetIsland,
        Brazil,
        BritishIndianOceanTerritory,
        BruneiDarussalam,
        Bulgaria,
        BurkinaFaso,
        Burundi,
        CaboVerde,
        Cambodia,
        Cameroon,
        Canada,
        CaymanIslands,
        CentralAfricanRepublic,
        Chad,
        Chile,
        China,
        ChristmasIsland,
        CocosIslands,
        Colombia,
        Comoros,
        Congo,
        DemocraticRepublicoftheCongo,
        CookIslands,
        CostaRica,
        /**
         * Declared between CostaRica and Croatia. None of the tables here use ordinal, so position
         * only affects values(), ordinal and compareTo; sorting a list of COUNTRY, for instance,
         * puts IvoryCoast before Croatia.
         */
        IvoryCoast,
        Croatia,
        Cuba,
        Curacao,
        Cyprus,
        Czechia,
        Denmark,
        Djibouti,
        Dominica,
        DominicanRepublic,
        Ecuador,
        Egypt,
        ElSalvador,
        EquatorialGuinea,
        Eritrea,
        Estonia,
        Ethiopia,
        FalklandIslands,
        FaroeIslands,
        Fiji,
        Finland,
        France,
        FrenchGuiana,
        FrenchPolynesia,
        FrenchSouthernTerritories,
        Gabon,
        Gambia,
        Georgia,
        Germany,
        Ghana,
        Gibraltar,
        Greece,
        Greenland,
        Grenada,
        Guadeloupe,
        Guam,
        Guatemala,
        Guernsey,
        Guinea,
        GuineaBissau,
        Guyana,
        Haiti,
        HeardIslandandMcDonaldIslands,
        HolySee,
        Honduras,
        HongKong,
        Hungary,
        Iceland,
        India,
        Indonesia,
        Iran,
        Iraq,
        Ireland,
        IsleofMan,
        Israel,
        Italy,
        Jamaica,
        Japan,
        Jersey,
        Jordan,
        Kazakhstan,
        Kenya,
        Kiribati,
        NorthKorea,
        Korea,
        Kuwait,
        Kyrgyzstan,
        Laos,
        Latvia,
        Lebanon,
        Lesotho,
        Liberia,
        Libya,
        Liechtenstein,
        Lithuania,
        Luxembourg,
        Macao,
        Macedonia,
        Madagascar,
        Malawi,
        Malaysia,
        Maldives,
        Mali,
        Malta,
        MarshallIslands,
        Martinique,
        Mauritania,
        Mauritius,
        Mayotte,
        Mexico,
        Micronesia,
        Moldova,
        Monaco,
        Mongolia,
        Montenegro,
        Montserrat,
        Morocco,
        Mozambique,
        Myanmar,
        Namibia,
        Nauru,
        Nepal,
        Netherlands,
        NewCaledonia,
        NewZealand,
        Nicaragua,
        Niger,
        Nigeria,
        Niue,
        NorfolkIsland,
        NorthernMarianaIslands,
        Norway,
        Oman,
        Pakistan,
        Palau,
        PalestineStateof,
        Panama,
        PapuaNewGuinea,
        Paraguay,
        Peru,
        Philippines,
        Pitcairn,
        Poland,
        Portugal,
        PuertoRico,
        Qatar,
        Reunion,
        Romania,
        Russia,
        Rwanda,
        StBarts,
        SaintHelenaAscensionandTristandaCunha,
        SaintKittsandNevis,
        SaintLucia,
        SaintMartin,
        SaintPierreandMiquelon,
        SaintVincentandtheGrenadines,
        Samoa,
        SanMarino,
        SaoTomeandPrincipe,
        SaudiArabia,
        Senegal,
        Serbia,
        Seychelles,
        SierraLeone,
        Singapore,
        SintMaarten,
        Slovakia,
        Slovenia,
        SolomonIslands,
        Somalia,
        SouthAfrica,
        SouthGeorgiaandtheSouthSandwichIslands,
        SouthSudan,
        Spain,
        SriLanka,
        Sudan,
        Suriname,
        SvalbardandJanMayen,
        Swaziland,
        Sweden,
        Switzerland,
        SyrianArabRepublic,
        Taiwan,
        Tajikistan,
        Tanzania,
        Thailand,
        TimorLeste,
        Togo,
        Tokelau,
        Tonga,
        TrinidadandTobago,
        Tunisia,
        Turkey,
        Turkmenistan,
        TurksandCaicosIslands,
        Tuvalu,
        Uganda,
        Ukraine,
        UnitedArabEmirates,
        UnitedKingdomofGreatBritainandNorthernIreland,
        UnitedStatesMinorOutlyingIslands,
        UnitedStatesofAmerica,
        Uruguay,
        Uzbekistan,
        Vanuatu,
        Venezuela,
        VietNam,
        BritishVirginIslands,
        UnitedStatesVirginIslands,
        WallisandFutuna,
        WesternSahara,
        Yemen,
        Zambia,
        Zimbabwe,
        /**
         * Catch-all returned for unknown strings and numbers, with no fixed code of its own.
         * countryCodeNumber gives -1. countryCode returns whatever region the JVM default locale
         * holds at the time of the call, so ETC.countryCode can change after Locale.setDefault. It
         * may also name a region that getCountryCode would map to a real country: with a default
         * of ko_KR, ETC.countryCode is "KR" and getCountryCode of that is Korea.
         */
        ETC;


        /**
         * CountryCode
         * CountryCodeNumber
         * 으로 매핑 해 준다.
         * */
        val countryCodeNumber
            get() = when (this) {
                // Computed on every access; there is no backing field. The else branch gives -1 to
                // any constant not listed, which as written leaves only ETC. The inferred type is
                // Int. This table must stay the inverse of getCountryFromCodeNumber: Afghanistan
                // gives 4 here, and 4 gives Afghanistan there.
                Afghanistan -> 4
                ÅlandIslands -> 248
                Albania -> 8
                Algeria -> 12
                AmericanSamoa -> 16
                Andorra -> 20
                Angola -> 24
                Anguilla -> 660
                Antarctica -> 10
                AntiguaandBarbuda -> 28
                Argentina -> 32
                Armenia -> 51
                Aruba -> 533
                Australia -> 36
                Austria -> 40
                Azerbaijan -> 31
                Bahamas -> 44
                Bahrain -> 48
                Bangladesh -> 50
                Barbados -> 52
                Belarus -> 112
                Belgium -> 56
                Belize -> 84
                Benin -> 204
                Bermuda -> 60
                Bhutan -> 64
                Bolivia -> 68
                BonaireSintEustatiusandSaba -> 535
                BosniaandHerzegovina -> 70
                Botswana -> 72
                BouvetIsland -> 74
                Brazil -> 76
                BritishIndianOceanTerritory -> 86
                BruneiDarussalam -> 96
                Bulgaria -> 100
                BurkinaFaso -> 854
                Burundi -> 108
                CaboVerde -> 132
                Cambodia -> 116
                Cameroon -> 120
                Canada -> 124
                CaymanIslands -> 136
                CentralAfricanRepublic -> 140
                Chad -> 148
                Chile -> 152
                China -> 156
                ChristmasIsland -> 162
                CocosIslands -> 166
                Colombia -> 170
                Comoros -> 174
                Congo -> 178
                DemocraticRepublicoftheCongo -> 180
                CookIslands -> 184
                CostaRica -> 188
                IvoryCoast -> 384
                Croatia -> 191
                Cuba -> 192
                Curacao -> 531
                Cyprus -> 196
                Czechia -> 203
                Denmark -> 208
                Djibouti -> 262
                Dominica -> 212
                DominicanRepublic -> 214
                Ecuador -> 218
                Egypt -> 818
                ElSalvador -> 222
                EquatorialGuinea -> 226
                Eritrea -> 232
                Estonia -> 233
                Ethiopia -> 231
                FalklandIslands -> 238
                FaroeIslands -> 234
                Fiji -> 242
                Finland -> 246
                France -> 250
                FrenchGuiana -> 254
                FrenchPolynesia -> 258
                FrenchSouthernTerritories -> 260
                Gabon -> 266
                Gambia -> 270
                Georgia -> 268
                Germany -> 276
                Ghana -> 288
                Gibraltar -> 292
                Greece -> 300
                Greenland -> 304
                Grenada -> 308
                Guadeloupe -> 312
                Guam -> 316
                Guatemala -> 320
                Guernsey -> 831
                Guinea -> 324
                GuineaBissau -> 624
                Guyana -> 328
                Haiti -> 332
                HeardIslandandMcDonaldIslands -> 334
                HolySee -> 336
                Honduras -> 340
                HongKong -> 344
                Hungary -> 348
                Iceland -> 352
                India -> 356
                Indonesia -> 360
                Iran -> 364
                Iraq -> 368
                Ireland -> 372
                IsleofMan -> 833
                Israel -> 376
                Italy -> 380
                Jamaica -> 388
                Japan -> 392
                Jersey -> 832
                Jordan -> 400
                Kazakhstan -> 398
                Kenya -> 404
                Kiribati -> 296
                NorthKorea -> 408
                Korea -> 410
                Kuwait -> 414
                Kyrgyzstan -> 417
                Laos -> 418
                Latvia -> 428
                Lebanon -> 422
                Lesotho -> 426
                Liberia -> 430
                Libya -> 434
                Liechtenstein -> 438
                Lithuania -> 440
                Luxembourg -> 442
                Macao -> 446
                Macedonia -> 807
                Madagascar -> 450
                Malawi -> 454
                Malaysia -> 458
                Maldives -> 462
                Mali -> 466
                Malta -> 470
                MarshallIslands -> 584
                Martinique -> 474
                Mauritania -> 478
                Mauritius -> 480
                Mayotte -> 175
                Mexico -> 484
                Micronesia -> 583
                Moldova -> 498
                Monaco -> 492
                Mongolia -> 496
                Montenegro -> 499
                Montserrat -> 500
                Morocco -> 504
                Mozambique -> 508
                Myanmar -> 104
                Namibia -> 516
                Nauru -> 520
                Nepal -> 524
                Netherlands -> 528
                NewCaledonia -> 540
                NewZealand -> 554
                Nicaragua -> 558
                Niger -> 562
                Nigeria -> 566
                Niue -> 570
                NorfolkIsland -> 574
                NorthernMarianaIslands -> 580
                Norway -> 578
                Oman -> 512
                Pakistan -> 586
                Palau -> 585
                PalestineStateof -> 275
                Panama -> 591
                PapuaNewGuinea -> 598
                Paraguay -> 600
                Peru -> 604
                Philippines -> 608
                Pitcairn -> 612
                Poland -> 616
                Portugal -> 620
                PuertoRico -> 630
                Qatar -> 634
                Reunion -> 638
                Romania -> 642
                Russia -> 643
                Rwanda -> 646
                StBarts -> 652
                SaintHelenaAscensionandTristandaCunha -> 654
                SaintKittsandNevis -> 659
                SaintLucia -> 662
                SaintMartin -> 663
                SaintPierreandMiquelon -> 666
                SaintVincentandtheGrenadines -> 670
                Samoa -> 882
                SanMarino -> 674
                SaoTomeandPrincipe -> 678
                SaudiArabia -> 682
                Senegal -> 686
                Serbia -> 688
                Seychelles -> 690
                SierraLeone -> 694
                Singapore -> 702
                SintMaarten -> 534
                Slovakia -> 703
                Slovenia -> 705
                // Two-digit values come back as plain Ints, such as 90 here. Showing them as
                // three-character codes needs padding, for example "%03d".format(90), which gives
                // "090".
                SolomonIslands -> 90
                Somalia -> 706
                SouthAfrica -> 710
                SouthGeorgiaandtheSouthSandwichIslands -> 239
                SouthSudan -> 728
                Spain -> 724
                SriLanka -> 144
                Sudan -> 729
                Suriname -> 740
                SvalbardandJanMayen -> 744
                Swaziland -> 748
                Sweden -> 752
                Switzerland -> 756
                SyrianArabRepublic -> 760
                Taiwan -> 158
                Tajikistan -> 762
                Tanzania -> 834
                Thailand -> 764
                TimorLeste -> 626
                Togo -> 768
                Tokelau -> 772
                Tonga -> 776
                TrinidadandTobago -> 780
                Tunisia -> 788
                Turkey -> 792
                Turkmenistan -> 795
                TurksandCaicosIslands -> 796
                Tuvalu -> 798
                Uganda -> 800
                Ukraine -> 804
                UnitedArabEmirates -> 784
                UnitedKingdomofGreatBritainandNorthernIreland -> 826
                UnitedStatesMinorOutlyingIslands -> 581
                UnitedStatesofAmerica -> 840
                Uruguay -> 858
                Uzbekistan -> 860
                Vanuatu -> 548
                Venezuela -> 862
                VietNam -> 704
                BritishVirginIslands -> 92
                UnitedStatesVirginIslands -> 850
                WallisandFutuna -> 876
                WesternSahara -> 732
                Yemen -> 887
                Zambia -> 894
                Zimbabwe -> 716
                else -> -1
            }

        /**
         * Two-letter upper-case string for each listed country, the reverse of getCountryCode. For
         * example, Germany gives "DE" and getCountryCode("DE") gives Germany. The inferred type is
         * String. For ETC the string is not a constant; it is read from
         * Locale.getDefault().country on each access.
         */
        val countryCode
            get() = when (this) {
                // Values are the same upper-case strings that getCountryCode accepts, so passing a
                // constant's countryCode back returns that constant. For example, Afghanistan
                // gives "AF", and getCountryCode("AF") returns Afghanistan.
                Afghanistan -> "AF"
                ÅlandIslands -> "AX"
                Albania -> "AL"
                Algeria -> "DZ"
                AmericanSamoa -> "AS"
                Andorra -> "AD"
                Angola -> "AO"
                Anguilla -> "AI"
                Antarctica -> "AQ"
                AntiguaandBarbuda -> "AG"
                Argentina -> "AR"
                Armenia -> "AM"
                Aruba -> "AW"
                Australia -> "AU"
                Austria -> "AT"
                Azerbaijan -> "AZ"
                Bahamas -> "BS"
                Bahrain -> "BH"
                Bangladesh -> "BD"
                Barbados -> "BB"
                Belarus -> "BY"
                Belgium -> "BE"
                Belize -> "BZ"
                Benin -> "BJ"
                Bermuda -> "BM"
                Bhutan -> "BT"
                Bolivia -> "BO"
                BonaireSintEustatiusandSaba -> "BQ"
                BosniaandHerzegovina -> "BA"
                Botswana -> "BW"
                BouvetIsland -> "BV"
                Brazil -> "BR"
                // Several codes do not share a first letter with the constant's name, as here and
                // for Germany "DE" or Switzerland "CH". Only exact strings match, so a code cannot
                // be found by guessing from the name.
                BritishIndianOceanTerritory -> "IO"
                BruneiDarussalam -> "BN"
                Bulgaria -> "BG"
                BurkinaFaso -> "BF"
                Burundi -> "BI"
                CaboVerde -> "CV"
                Cambodia -> "KH"
                Cameroon -> "CM"
                Canada -> "CA"
                CaymanIslands -> "KY"
                CentralAfricanRepublic -> "CF"
                Chad -> "TD"
                Chile -> "CL"
                China -> "CN"
                ChristmasIsland -> "CX"
                CocosIslands -> "CC"
                Colombia -> "CO"
                Comoros -> "KM"
                Congo -> "CG"
                DemocraticRepublicoftheCongo -> "CD"
                CookIslands -> "CK"
                CostaRica -> "CR"
                IvoryCoast -> "CI"
                Croatia -> "HR"
                Cuba -> "CU"
                Curacao -> "CW"
                Cyprus -> "CY"
                Czechia -> "CZ"
                Denmark -> "DK"
                Djibouti -> "DJ"
                Dominica -> "DM"
                DominicanRepublic -> "DO"
                Ecuador -> "EC"
                Egypt -> "EG"
                ElSalvador -> "SV"
                EquatorialGuinea -> "GQ"
                Eritrea -> "ER"
                Estonia -> "EE"
                Ethiopia -> "ET"
                FalklandIslands -> "FK"
                FaroeIslands -> "FO"
                Fiji -> "FJ"
                Finland -> "FI"
                France -> "FR"
                FrenchGuiana -> "GF"
                FrenchPolynesia -> "PF"
                FrenchSouthernTerritories -> "TF"
                Gabon -> "GA"
                Gambia -> "GM"
                Georgia -> "GE"
                Germany -> "DE"
                Ghana -> "GH"
                Gibraltar -> "GI"
                Greece -> "GR"
                Greenland -> "GL"
                Grenada -> "GD"
                Guadeloupe -> "GP"
                Guam -> "GU"
                Guatemala -> "GT"
                Guernsey -> "GG"
                Guinea -> "GN"
                GuineaBissau -> "GW"
                Guyana -> "GY"
                Haiti -> "HT"
                HeardIslandandMcDonaldIslands -> "HM"
                HolySee -> "VA"
                Honduras -> "HN"
                HongKong -> "HK"
                Hungary -> "HU"
                Iceland -> "IS"
                India -> "IN"
                Indonesia -> "ID"
                Iran -> "IR"
                Iraq -> "IQ"
                Ireland -> "IE"
                IsleofMan -> "IM"
                Israel -> "IL"
                Italy -> "IT"
                Jamaica -> "JM"
                Japan -> "JP"
                Jersey -> "JE"
                Jordan -> "JO"
                Kazakhstan -> "KZ"
                Kenya -> "KE"
                Kiribati -> "KI"
                NorthKorea -> "KP"
                Korea -> "KR"
                Kuwait -> "KW"
                Kyrgyzstan -> "KG"
                Laos -> "LA"
                Latvia -> "LV"
                Lebanon -> "LB"
                Lesotho -> "LS"
                Liberia -> "LR"
                Libya -> "LY"
                Liechtenstein -> "LI"
                Lithuania -> "LT"
                Luxembourg -> "LU"
                Macao -> "MO"
                Macedonia -> "MK"
                Madagascar -> "MG"
                Malawi -> "MW"
                Malaysia -> "MY"
                Maldives -> "MV"
                Mali -> "ML"
                Malta -> "MT"
                MarshallIslands -> "MH"
                Martinique -> "MQ"
                Mauritania -> "MR"
                Mauritius -> "MU"
                Mayotte -> "YT"
                Mexico -> "MX"
                Micronesia -> "FM"
                Moldova -> "MD"
                Monaco -> "MC"
                Mongolia -> "MN"
                Montenegro -> "ME"
                Montserrat -> "MS"
                Morocco -> "MA"
                Mozambique -> "MZ"
                Myanmar -> "MM"
                Namibia -> "NA"
                Nauru -> "NR"
                Nepal -> "NP"
                Netherlands -> "NL"
                NewCaledonia -> "NC"
                NewZealand -> "NZ"
                Nicaragua -> "NI"
                Niger -> "NE"
                Nigeria -> "NG"
                Niue -> "NU"
                NorfolkIsland -> "NF"
                NorthernMarianaIslands -> "MP"
                Norway -> "NO"
                Oman -> "OM"
                Pakistan -> "PK"
                Palau -> "PW"
                PalestineStateof -> "PS"
                Panama -> "PA"
                PapuaNewGuinea -> "PG"
                Paraguay -> "PY"
                Peru -> "PE"
                Philippines -> "PH"
                Pitcairn -> "PN"
                Poland -> "PL"
                Portugal -> "PT"
                PuertoRico -> "PR"
                Qatar -> "QA"
                Reunion -> "RE"
                Romania -> "RO"
                Russia -> "RU"
                Rwanda -> "RW"
                StBarts -> "BL"
                SaintHelenaAscensionandTristandaCunha -> "SH"
                SaintKittsandNevis -> "KN"
                SaintLucia -> "LC"
                SaintMartin -> "MF"
                SaintPierreandMiquelon -> "PM"
                SaintVincentandtheGrenadines -> "VC"
                Samoa -> "WS"
                SanMarino -> "SM"
                SaoTomeandPrincipe -> "ST"
                SaudiArabia -> "SA"
                Senegal -> "SN"
                Serbia -> "RS"
                Seychelles -> "SC"
                SierraLeone -> "SL"
                Singapore -> "SG"
                SintMaarten -> "SX"
                Slovakia -> "SK"
                Slovenia -> "SI"
                SolomonIslands -> "SB"
                Somalia -> "SO"
                SouthAfrica -> "ZA"
                SouthGeorgiaandtheSouthSandwichIslands -> "GS"
                SouthSudan -> "SS"
                Spain -> "ES"
                SriLanka -> "LK"
                Sudan -> "SD"
                Suriname -> "SR"
                SvalbardandJanMayen -> "SJ"
                Swaziland -> "SZ"
                Sweden -> "SE"
                // "CH" here is compared only as a whole region string. The "ch_GU" entry in
                // getLocaleCode belongs to the separate LOCALE tables, and neither table affects
                // the other.
                Switzerland -> "CH"
                SyrianArabRepublic -> "SY"
                Taiwan -> "TW"
                Tajikistan -> "TJ"
                Tanzania -> "TZ"
                Thailand -> "TH"
                TimorLeste -> "TL"
                Togo -> "TG"
                Tokelau -> "TK"
                Tonga -> "TO"
                TrinidadandTobago -> "TT"
                Tunisia -> "TN"
                Turkey -> "TR"
                Turkmenistan -> "TM"
                TurksandCaicosIslands -> "TC"
                Tuvalu -> "TV"
                Uganda -> "UG"
                Ukraine -> "UA"
                UnitedArabEmirates -> "AE"
                UnitedKingdomofGreatBritainandNorthernIreland -> "GB"
                UnitedStatesMinorOutlyingIslands -> "UM"
                UnitedStatesofAmerica -> "US"
                Uruguay -> "UY"
                Uzbekistan -> "UZ"
                Vanuatu -> "VU"
                Venezuela -> "VE"
                VietNam -> "VN"
                BritishVirginIslands -> "VG"
                UnitedStatesVirginIslands -> "VI"
                WallisandFutuna -> "WF"
                WesternSahara -> "EH"
                Yemen -> "YE"
                Zambia -> "ZM"
                // Last explicit country; the else below is reached only by constants not listed,
                // which as written means ETC.
                Zimbabwe -> "ZW"
                else -> {
                    // Fallback for ETC only. Locale.getCountry() returns the current default's
                    // region, which is empty when the default locale has no region, so callers
                    // cannot assume two letters here. Passing the result back to getCountryCode
                    // gives a named country only if that region is listed.
                    Locale.getDefault().country
                }
            }

    }

    /**
     * Maps a string in Locale.toString() form, such as "en_US", to a LOCALE constant. The when has
     * no subject, so conditions are tested top to bottom and the first true one wins. Most
     * branches need an exact, case-sensitive match. A few use startsWith so that longer strings
     * still match; for example, "zh_TW_#Hant" passes startsWith("zh_TW") and gives ZH_TW.
     * Hyphenated tags such as "en-US", and any unlisted string, give ETC.
     */
    @JvmStatic
    fun getLocaleCode(locale: String): LOCALE = when {
        // Branches that use == cannot overlap one another, so their relative order makes no
        // difference. Only the startsWith branches could capture a string meant for a later exact
        // branch, and none of the exact strings listed begins with "zh_CN", "zh_HK", "zh_MO",
        // "zh_SG", "zh_TW" or "sr_ME".
        locale == "en_AU" -> LOCALE.EN_AU
        locale == "ms_BN" -> LOCALE.MS_BN
        // Prefix test, so any string beginning with "zh_CN" matches, including "zh_CN_#Hans". The
        // five zh prefixes are all distinct, so reordering these branches would not change the
        // result for any zh input.
        locale.startsWith("zh_CN") -> LOCALE.ZH_CN
        locale == "en_GU" -> LOCALE.EN_GU
        locale == "ch_GU" -> LOCALE.CH_GU
        locale == "en_HK" -> LOCALE.EN_HK
        locale.startsWith("zh_HK") -> LOCALE.ZH_HK
        // Accepts both the "id" and "in" spellings of the language part. ID_ID.localeCode is
        // "id_ID" in both cases, so a round trip starting from "in_ID" changes the string.
        locale == "id_ID" || locale == "in_ID" -> LOCALE.ID_ID
        // The variant forms "ja_JP_JP" and, below, "th_TH_TH" are listed explicitly because these
        // branches compare with ==; any other suffix, such as "ja_JP_x", falls to ETC.
        // JA_JP.localeCode returns "ja_JP" without the variant, so the variant is not recovered.
        locale == "ja_JP" || locale == "ja_JP_JP" -> LOCALE.JA_JP
        locale == "ko_KR" -> LOCALE.KO_KR
        locale == "en_MO" -> LOCALE.EN_MO
        locale == "pt_MO" -> LOCALE.PT_MO
        locale.startsWith("zh_MO") -> LOCALE.ZH_MO
        locale == "ms_MY" -> LOCALE.MS_MY
        locale == "mn_MN" -> LOCALE.MN_MN
        locale == "en_NZ" -> LOCALE.EN_NZ
        locale == "mi_NZ" -> LOCALE.MI_NZ
        locale == "en_PH" -> LOCALE.EN_PH
        locale == "tl_PH" -> LOCALE.TL_PH
        locale == "ms_SG" -> LOCALE.MS_SG
        locale == "en_SG" -> LOCALE.EN_SG
        locale.startsWith("zh_SG") -> LOCALE.ZH_SG
        locale == "si_LK" -> LOCALE.SI_LK
        locale == "ta_LK" -> LOCALE.TA_LK
        locale == "en_LK" -> LOCALE.EN_LK
        locale.startsWith("zh_TW") -> LOCALE.ZH_TW
        locale == "th_TH" || locale == "th_TH_TH" -> LOCALE.TH_TH
        locale == "vi_VN" -> LOCALE.VI_VN
        locale == "sq_AL" -> LOCALE.SQ_AL
        locale == "nl_BE" -> LOCALE.NL_BE
        locale == "fr_BE" -> LOCALE.FR_BE
        locale == "de_BE" -> LOCALE.DE_BE
        locale == "el_CY" -> LOCALE.EL_CY
        locale == "tr_CY" -> LOCALE.TR_CY
        locale == "cs_CZ" -> LOCALE.CS_CZ
        locale == "da_DK" -> LOCALE.DA_DK
        locale == "de_DE" -> LOCALE.DE_DE
        locale == "es_ES" -> LOCALE.ES_ES
        // "fr_MA" shares FR_FR, so FR_FR.localeCode and FR_FR.localeCodeNumber report "fr_FR" and
        // 38 whichever string produced them. "ar_MA", listed further down, keeps its own constant
        // AR_MA. The same many-to-one folding applies to RU_RU and EN_US below.
        locale == "fr_FR" || locale == "fr_MA" -> LOCALE.FR_FR
        locale == "is_IS" -> LOCALE.IS_IS
        locale == "ga_IE" -> LOCALE.GA_IE
        locale == "it_IT" -> LOCALE.IT_IT
        locale == "de_LI" -> LOCALE.DE_LI
        locale == "de_LU" -> LOCALE.DE_LU
        locale == "fr_LU" -> LOCALE.FR_LU
        locale == "lb_LU" -> LOCALE.LB_LU
        locale == "mk_MK" -> LOCALE.MK_MK
        locale == "hu_HU" -> LOCALE.HU_HU
        locale == "mt_MT" -> LOCALE.MT_MT
        locale == "en_MT" -> LOCALE.EN_MT
        locale == "it_MT" -> LOCALE.IT_MT
        locale == "ro_MD" -> LOCALE.RO_MD
        // Prefix match; for example, "sr_ME_#Latn" gives SR_ME. SR_ME.toStandardLocale() then
        // yields Locale("sr", "ME") with no script part.
        locale.startsWith("sr_ME") -> LOCALE.SR_ME
        locale == "nl_NL" -> LOCALE.NL_NL
        locale == "no_NO" -> LOCALE.NO_NO
        locale == "de_AT" -> LOCALE.DE_AT
        locale == "pl_PL" -> LOCALE.PL_PL
        locale == "pt_PT" -> LOCALE.PT_PT
        // Three strings fold into RU_RU. Converted back through localeCode, "ru_BY" and "ru_KZ"
        // both become "ru_RU", so their region is lost.
        locale == "ru_RU" || locale == "ru_BY" || locale == "ru_KZ" -> LOCALE.RU_RU
        locale == "de_CH" -> LOCALE.DE_CH
        locale == "fr_CH" -> LOCALE.FR_CH
        locale == "it_CH" -> LOCALE.IT_CH
        locale == "fi_FI" -> LOCALE.FI_FI
        locale == "sv_FI" -> LOCALE.SV_FI
        locale == "sv_SE" -> LOCALE.SV_SE
        locale == "tr_TR" -> LOCALE.TR_TR
        locale == "en_GB" -> LOCALE.EN_GB
        locale == "en_AI" -> LOCALE.EN_AI
        locale == "en_AG" -> LOCALE.EN_AG
        locale == "es_AR" -> LOCALE.ES_AR
        locale == "en_BB" -> LOCALE.EN_BB
        locale == "en_BZ" -> LOCALE.EN_BZ
        locale == "en_BM" -> LOCALE.EN_BM
        locale == "es_BO" -> LOCALE.ES_BO
        locale == "pt_BR" -> LOCALE.PT_BR
        locale == "en_VG" -> LOCALE.EN_VG
        locale == "en_KY" -> LOCALE.EN_KY
        locale == "es_CL" -> LOCALE.ES_CL
        locale == "es_CO" -> LOCALE.ES_CO
        locale == "es_CR" -> LOCALE.ES_CR
        locale == "en_DM" -> LOCALE.EN_DM
        locale == "es_DO" -> LOCALE.ES_DO
        locale == "es_EC" -> LOCALE.ES_EC
        locale == "es_SV" -> LOCALE.ES_SV
        locale == "en_GD" -> LOCALE.EN_GD
        locale == "es_GT" -> LOCALE.ES_GT
        locale == "en_GY" -> LOCALE.EN_GY
        locale == "hi_GY" -> LOCALE.HI_GY
        locale == "ur_GY" -> LOCALE.UR_GY
        locale == "es_HN" -> LOCALE.ES_HN
        locale == "en_JM" -> LOCALE.EN_JM
        locale == "es_MX" -> LOCALE.ES_MX
        locale == "en_MS" -> LOCALE.EN_MS
        locale == "es_NI" -> LOCALE.ES_NI
        locale == "es_PA" -> LOCALE.ES_PA
        locale == "es_PY" -> LOCALE.ES_PY
        locale == "gn_PY" -> LOCALE.GN_PY
        locale == "ay_PE" -> LOCALE.AY_PE
        locale == "es_PE" -> LOCALE.ES_PE
        locale == "qy_PE" -> LOCALE.QY_PE
        locale == "en_KN" -> LOCALE.EN_KN
        locale == "en_LC" -> LOCALE.EN_LC
        locale == "en_VC" -> LOCALE.EN_VC
        locale == "fr_VC" -> LOCALE.FR_VC
        locale == "nl_SR" -> LOCALE.NL_SR
        locale == "en_BS" -> LOCALE.EN_BS
        locale == "en_TT" -> LOCALE.EN_TT
        locale == "en_TC" -> LOCALE.EN_TC
        locale == "es_UY" -> LOCALE.ES_UY
        locale == "es_VE" -> LOCALE.ES_VE
        locale == "en_CA" -> LOCALE.EN_CA
        locale == "fr_CA" -> LOCALE.FR_CA
        locale == "en_PR" -> LOCALE.EN_PR
        locale == "es_PR" -> LOCALE.ES_PR
        // Five strings share EN_US. "en_IE" lands here while "ga_IE" keeps GA_IE, and "en_ES"
        // lands here while "es_ES" keeps ES_ES. Any of them converted back through localeCode
        // becomes "en_US", and toStandardLocale gives Locale("en", "US").
        locale == "en_US" || locale == "en_AS" || locale == "en_IE" || locale == "en_ID" || locale == "en_ES" -> LOCALE.EN_US
        locale == "hy_AM" -> LOCALE.HY_AM
        locale == "ar_BH" -> LOCALE.AR_BH
        locale == "en_BW" -> LOCALE.EN_BW
        locale == "en_CM" -> LOCALE.EN_CM
        locale == "fr_CM" -> LOCALE.FR_CM
        locale == "fr_CI" -> LOCALE.FR_CI
        locale == "ar_EG" -> LOCALE.AR_EG
        locale == "pt_GW" -> LOCALE.PT_GW
        locale == "fr_GN" -> LOCALE.FR_GN
        locale == "es_GQ" -> LOCALE.ES_GQ
        locale == "fr_GQ" -> LOCALE.FR_GQ
        locale == "hi_IN" -> LOCALE.HI_IN
        locale == "en_IN" -> LOCALE.EN_IN
        // Both language spellings give HE_IL, whose localeCode is "he_IL", so input spelled with
        // "iw" comes back spelled with "he".
        locale == "he_IL" || locale == "iw_IL" -> LOCALE.HE_IL
        locale == "ar_IL" -> LOCALE.AR_IL
        locale == "ar_JO" -> LOCALE.AR_JO
        locale == "en_KE" -> LOCALE.EN_KE
        locale == "ar_KW" -> LOCALE.AR_KW
        locale == "ar_LB" -> LOCALE.AR_LB
        locale == "fr_MG" -> LOCALE.FR_MG
        locale == "mg_MG" -> LOCALE.MG_MG
        locale == "fr_ML" -> LOCALE.FR_ML
        locale == "ar_MA" -> LOCALE.AR_MA
        locale == "en_MU" -> LOCALE.EN_MU
        locale == "pt_MZ" -> LOCALE.PT_MZ
        locale == "fr_NE" -> LOCALE.FR_NE
        locale == "en_NG" -> LOCALE.EN_NG
        locale == "ar_OM" -> LOCALE.AR_OM
        locale == "ar_QA" -> LOCALE.AR_QA
        locale == "fr_CF" -> LOCALE.FR_CF
        locale == "sg_CF" -> LOCALE.SG_CF
        locale == "ar_SA" -> LOCALE.AR_SA
        locale == "fr_SN" -> LOCALE.FR_SN
        // Three languages share the region ZA, and each keeps its own constant, so the region
        // alone does not decide the LOCALE. Taking the region part of the string bridges to the
        // country tables: "zu_ZA".split("_")[1] is "ZA", and getCountryCode("ZA") gives
        // SouthAfrica.
        locale == "af_ZA" -> LOCALE.AF_ZA
        locale == "en_ZA" -> LOCALE.EN_ZA
        locale == "zu_ZA" -> LOCALE.ZU_ZA
        locale == "ar_TN" -> LOCALE.AR_TN
        locale == "ar_AE" -> LOCALE.AR_AE
        // es_US keeps its own constant ES_US, numbered 153, unlike the five English strings folded
        // into EN_US above.
        locale == "es_US" -> LOCALE.ES_US
        // Last listed locale. A new locale must be added here, to the enum, to
        // getLocaleFromCodeNumber and to both getters. Otherwise the else branches return ETC, -1
        // or the default locale string for it.
        locale == "es_CU" -> LOCALE.ES_CU
        else -> LOCALE.ETC
    }

    fun getLocaleFromCodeNumber(codeNumber: Int): LOCALE = when (codeNumber) {
        // Keys start at 0, so 0 is a valid input here and gives EN_AU. In
        // getCountryFromCodeNumber, by contrast, 0 is unlisted and gives ETC.
        0 -> LOCALE.EN_AU
        1 -> LOCALE.MS_BN
        2 -> LOCALE.ZH_CN
        3 -> LOCALE.EN_GU
        4 -> LOCALE.CH_GU
        5 -> LOCALE.EN_HK
        6 -> LOCALE.ZH_HK
        7 -> LOCALE.ID_ID
        8 -> LOCALE.JA_JP
        9 -> LOCALE.KO_KR
        10 -> LOCALE.EN_MO
        11 -> LOCALE.PT_MO
        12 -> LOCALE.ZH_MO
        13 -> LOCALE.MS_MY
        14 -> LOCALE.MN_MN
        15 -> LOCALE.EN_NZ
        16 -> LOCALE.MI_NZ
        17 -> LOCALE.EN_PH
        18 -> LOCALE.TL_PH
        19 -> LOCALE.MS_SG
        20 -> LOCALE.EN_SG
        21 -> LOCALE.ZH_SG
        22 -> LOCALE.SI_LK
        23 -> LOCALE.TA_LK
        24 -> LOCALE.EN_LK
        25 -> LOCALE.ZH_TW
        26 -> LOCALE.TH_TH
        27 -> LOCALE.VI_VN
        28 -> LOCALE.SQ_AL
        29 -> LOCALE.NL_BE
        30 -> LOCALE.FR_BE
        31 -> LOCALE.DE_BE
        32 -> LOCALE.EL_CY
        33 -> LOCALE.TR_CY
        34 -> LOCALE.CS_CZ
        35 -> LOCALE.DA_DK
        36 -> LOCALE.DE_DE
        37 -> LOCALE.ES_ES
        38 -> LOCALE.FR_FR
        39 -> LOCALE.IS_IS
        40 -> LOCALE.GA_IE
        41 -> LOCALE.IT_IT
        42 -> LOCALE.DE_LI
        43 -> LOCALE.DE_LU
        44 -> LOCALE.FR_LU
        45 -> LOCALE.LB_LU
        46 -> LOCALE.MK_MK
        47 -> LOCALE.HU_HU
        48 -> LOCALE.MT_MT
        49 -> LOCALE.EN_MT
        50 -> LOCALE.IT_MT
        51 -> LOCALE.RO_MD
        52 -> LOCALE.SR_ME
        53 -> LOCALE.NL_NL
        54 -> LOCALE.NO_NO
        55 -> LOCALE.DE_AT
        56 -> LOCALE.PL_PL
        57 -> LOCALE.PT_PT
        58 -> LOCALE.RU_RU
        59 -> LOCALE.DE_CH
        60 -> LOCALE.FR_CH
        61 -> LOCALE.IT_CH
        62 -> LOCALE.FI_FI
        63 -> LOCALE.SV_FI
        64 -> LOCALE.SV_SE
        65 -> LOCALE.TR_TR
        66 -> LOCALE.EN_GB
        67 -> LOCALE.EN_AI
        68 -> LOCALE.EN_AG
        69 -> LOCALE.ES_AR
        70 -> LOCALE.EN_BB
        71 -> LOCALE.EN_BZ
        72 -> LOCALE.EN_BM
        73 -> LOCALE.ES_BO
        74 -> LOCALE.PT_BR
        75 -> LOCALE.EN_VG
        76 -> LOCALE.EN_KY
        77 -> LOCALE.ES_CL
        78 -> LOCALE.ES_CO
        79 -> LOCALE.ES_CR
        80 -> LOCALE.EN_DM
        81 -> LOCALE.ES_DO
        82 -> LOCALE.ES_EC
        83 -> LOCALE.ES_SV
        84 -> LOCALE.EN_GD
        85 -> LOCALE.ES_GT
        86 -> LOCALE.EN_GY
        87 -> LOCALE.HI_GY
        88 -> LOCALE.UR_GY
        89 -> LOCALE.ES_HN
        90 -> LOCALE.EN_JM
        91 -> LOCALE.ES_MX
        92 -> LOCALE.EN_MS
        93 -> LOCALE.ES_NI
        94 -> LOCALE.ES_PA
        95 -> LOCALE.ES_PY
        96 -> LOCALE.GN_PY
        97 -> LOCALE.AY_PE
        98 -> LOCALE.ES_PE
        99 -> LOCALE.QY_PE
        100 -> LOCALE.EN_KN
        101 -> LOCALE.EN_LC
        102 -> LOCALE.EN_VC
        103 -> LOCALE.FR_VC
        104 -> LOCALE.NL_SR
        105 -> LOCALE.EN_BS
        106 -> LOCALE.EN_TT
        107 -> LOCALE.EN_TC
        108 -> LOCALE.ES_UY
        109 -> LOCALE.ES_VE
        110 -> LOCALE.EN_CA
        111 -> LOCALE.FR_CA
        112 -> LOCALE.EN_PR
        113 -> LOCALE.ES_PR
        114 -> LOCALE.EN_US
        115 -> LOCALE.HY_AM
        116 -> LOCALE.AR_BH
        117 -> LOCALE.EN_BW
        118 -> LOCALE.EN_CM
        119 -> LOCALE.FR_CM
        120 -> LOCALE.FR_CI
        121 -> LOCALE.AR_EG
        122 -> LOCALE.PT_GW
        123 -> LOCALE.FR_GN
        124 -> LOCALE.ES_GQ
        125 -> LOCALE.FR_GQ
        126 -> LOCALE.HI_IN
        127 -> LOCALE.EN_IN
        128 -> LOCALE.HE_IL
        129 -> LOCALE.AR_IL
        130 -> LOCALE.AR_JO
        131 -> LOCALE.EN_KE
        132 -> LOCALE.AR_KW
        133 -> LOCALE.AR_LB
        134 -> LOCALE.FR_MG
        135 -> LOCALE.MG_MG
        136 -> LOCALE.FR_ML
        137 -> LOCALE.AR_MA
        138 -> LOCALE.EN_MU
        139 -> LOCALE.PT_MZ
        140 -> LOCALE.FR_NE
        141 -> LOCALE.EN_NG
        142 -> LOCALE.AR_OM
        143 -> LOCALE.AR_QA
        144 -> LOCALE.FR_CF
        145 -> LOCALE.SG_CF
        146 -> LOCALE.AR_SA
        147 -> LOCALE.FR_SN
        148 -> LOCALE.AF_ZA
        149 -> LOCALE.EN_ZA
        150 -> LOCALE.ZU_ZA
        151 -> LOCALE.AR_TN
        152 -> LOCALE.AR_AE
        153 -> LOCALE.ES_US
        // 154 is the highest key; 155 and above give ETC.
        154 -> LOCALE.ES_CU
        else -> LOCALE.ETC
    }

    /**
     * Language-and-region constants, each named after its localeCode string in upper case, such as
     * PT_BR for "pt_BR". Each constant carries a fixed number through localeCodeNumber and a
     * string through localeCode, and can build a java.util.Locale with toStandardLocale. ETC
     * stands for any unrecognised string or number.
     */
    enum class LOCALE {
        EN_AU,
        MS_BN,
        ZH_CN,
        EN_GU,
        CH_GU,
        EN_HK,
        ZH_HK,
        ID_ID,
        JA_JP,
        KO_KR,
        EN_MO,
        PT_MO,
        ZH_MO,
        MS_MY,
        MN_MN,
        EN_NZ,
        MI_NZ,
        EN_PH,
        TL_PH,
        MS_SG,
        EN_SG,
        ZH_SG,
        SI_LK,
        TA_LK,
        EN_LK,
        ZH_TW,
        TH_TH,
        VI_VN,
        SQ_AL,
        NL_BE,
        FR_BE,
        DE_BE,
        EL_CY,
        TR_CY,
        CS_CZ,
        DA_DK,
        DE_DE,
        ES_ES,
        FR_FR,
        IS_IS,
        GA_IE,
        IT_IT,
        DE_LI,
        DE_LU,
        FR_LU,
        LB_LU,
        MK_MK,
        HU_HU,
        MT_MT,
        EN_MT,
        IT_MT,
        RO_MD,
        SR_ME,
        NL_NL,
        NO_NO,
        DE_AT,
        PL_PL,
        PT_PT,
        RU_RU,
        DE_CH,
        FR_CH,
        IT_CH,
        FI_FI,
        SV_FI,
        SV_SE,
        TR_TR,
        EN_GB,
        EN_AI,
        EN_AG,
        ES_AR,
        EN_BB,
        EN_BZ,
        EN_BM,
        ES_BO,
        PT_BR,
        EN_VG,
        EN_KY,
        ES_CL,
        ES_CO,
        ES_CR,
        EN_DM,
        ES_DO,
        ES_EC,
        ES_SV,
        EN_GD,
        ES_GT,
        EN_GY,
        HI_GY,
        UR_GY,
        ES_HN,
        EN_JM,
        ES_MX,
        EN_MS,
        ES_NI,
        ES_PA,
        ES_PY,
        GN_PY,
        AY_PE,
        ES_PE,
        QY_PE,
        EN_KN,
        EN_LC,
        EN_VC,
        FR_VC,
        NL_SR,
        EN_BS,
        EN_TT,
        EN_TC,
        ES_UY,
        ES_VE,
        EN_CA,
        FR_CA,
        EN_PR,
        ES_PR,
        EN_US,
        HY_AM,
        AR_BH,
        EN_BW,
        EN_CM,
        FR_CM,
        FR_CI,
        AR_EG,
        PT_GW,
        FR_GN,
        ES_GQ,
        FR_GQ,
        HI_IN,
        EN_IN,
        HE_IL,
        AR_IL,
        AR_JO,
        EN_KE,
        AR_KW,
        AR_LB,
        FR_MG,
        MG_MG,
        FR_ML,
        AR_MA,
        EN_MU,
        PT_MZ,
        FR_NE,
        EN_NG,
        AR_OM,
        AR_QA,
        FR_CF,
        SG_CF,
        AR_SA,
        FR_SN,
        AF_ZA,
        EN_ZA,
        ZU_ZA,
        AR_TN,
        AR_AE,
        ES_US,
        ES_CU,
        /**
         * ETC has no fixed string. localeCode returns Locale.getDefault().toString() on each call,
         * so ETC.toStandardLocale() follows the current JVM default, while every named constant
         * yields the same Locale every time.
         */
        ETC;

        /**
         * LocaleCode
         * LocaleCodeNumber
         * 으로 매핑 해 준다.
         * */
        val localeCodeNumber
            get() = when (this) {
                // Numbers are written out rather than taken from ordinal. As declared, they equal
                // each constant's position, from EN_AU at 0 through ES_CU at 154. Inserting a new
                // constant in the middle of the enum would shift ordinals but leave these numbers
                // unchanged, so numbers already stored elsewhere still decode through
                // getLocaleFromCodeNumber. ETC falls to else and gives -1.
                EN_AU -> 0
                MS_BN -> 1
                ZH_CN -> 2
                EN_GU -> 3
                CH_GU -> 4
                EN_HK -> 5
                ZH_HK -> 6
                ID_ID -> 7
                JA_JP -> 8
                KO_KR -> 9
                EN_MO -> 10
                PT_MO -> 11
                ZH_MO -> 12
                MS_MY -> 13
                MN_MN -> 14
                EN_NZ -> 15
                MI_NZ -> 16
                EN_PH -> 17
                TL_PH -> 18
                MS_SG -> 19
                EN_SG -> 20
                ZH_SG -> 21
                SI_LK -> 22
                TA_LK -> 23
                EN_LK -> 24
                ZH_TW -> 25
                TH_TH -> 26
                VI_VN -> 27
                SQ_AL -> 28
                NL_BE -> 29
                FR_BE -> 30
                DE_BE -> 31
                EL_CY -> 32
                TR_CY -> 33
                CS_CZ -> 34
                DA_DK -> 35
                DE_DE -> 36
                ES_ES -> 37
                FR_FR -> 38
                IS_IS -> 39
                GA_IE -> 40
                IT_IT -> 41
                DE_LI -> 42
                DE_LU -> 43
                FR_LU -> 44
                LB_LU -> 45
                MK_MK -> 46
                HU_HU -> 47
                MT_MT -> 48
                EN_MT -> 49
                IT_MT -> 50
                RO_MD -> 51
                SR_ME -> 52
                NL_NL -> 53
                NO_NO -> 54
                DE_AT -> 55
                PL_PL -> 56
                PT_PT -> 57
                RU_RU -> 58
                DE_CH -> 59
                FR_CH -> 60
                IT_CH -> 61
                FI_FI -> 62
                SV_FI -> 63
                SV_SE -> 64
                TR_TR -> 65
                EN_GB -> 66
                EN_AI -> 67
                EN_AG -> 68
                ES_AR -> 69
                EN_BB -> 70
                EN_BZ -> 71
                EN_BM -> 72
                ES_BO -> 73
                PT_BR -> 74
                EN_VG -> 75
                EN_KY -> 76
                ES_CL -> 77
                ES_CO -> 78
                ES_CR -> 79
                EN_DM -> 80
                ES_DO -> 81
                ES_EC -> 82
                ES_SV -> 83
                EN_GD -> 84
                ES_GT -> 85
                EN_GY -> 86
                HI_GY -> 87
                UR_GY -> 88
                ES_HN -> 89
                EN_JM -> 90
                ES_MX -> 91
                EN_MS -> 92
                ES_NI -> 93
                ES_PA -> 94
                ES_PY -> 95
                GN_PY -> 96
                AY_PE -> 97
                ES_PE -> 98
                QY_PE -> 99
                EN_KN -> 100
                EN_LC -> 101
                EN_VC -> 102
                FR_VC -> 103
                NL_SR -> 104
                EN_BS -> 105
                EN_TT -> 106
                EN_TC -> 107
                ES_UY -> 108
                ES_VE -> 109
                EN_CA -> 110
                FR_CA -> 111
                EN_PR -> 112
                ES_PR -> 113
                // EN_US gives 114 whichever of its five source strings produced it, so the number
                // cannot tell "en_US" from "en_IE" or "en_AS".
                EN_US -> 114
                HY_AM -> 115
                AR_BH -> 116
                EN_BW -> 117
                EN_CM -> 118
                FR_CM -> 119
                FR_CI -> 120
                AR_EG -> 121
                PT_GW -> 122
                FR_GN -> 123
                ES_GQ -> 124
                FR_GQ -> 125
                HI_IN -> 126
                EN_IN -> 127
                HE_IL -> 128
                AR_IL -> 129
                AR_JO -> 130
                EN_KE -> 131
                AR_KW -> 132
                AR_LB -> 133
                FR_MG -> 134
                MG_MG -> 135
                FR_ML -> 136
                AR_MA -> 137
                EN_MU -> 138
                PT_MZ -> 139
                FR_NE -> 140
                EN_NG -> 141
                AR_OM -> 142
                AR_QA -> 143
                FR_CF -> 144
                SG_CF -> 145
                AR_SA -> 146
                FR_SN -> 147
                AF_ZA -> 148
                EN_ZA -> 149
                ZU_ZA -> 150
                AR_TN -> 151
                AR_AE -> 152
                ES_US -> 153
                ES_CU -> 154
                else -> -1
            }


        /**
         * Language_region string for each listed constant: a lower-case language and an upper-case
         * region joined by one underscore, with no variant or script part. toStandardLocale parses
         * this string, so the underscore form must be kept. For ETC it is whatever the default
         * Locale prints, which may have more than two parts.
         */
        val localeCode
            get() = when (this) {
                EN_AU -> "en_AU"
                MS_BN -> "ms_BN"
                ZH_CN -> "zh_CN"
                EN_GU -> "en_GU"
                CH_GU -> "ch_GU"
                EN_HK -> "en_HK"
                ZH_HK -> "zh_HK"
                ID_ID -> "id_ID"
                JA_JP -> "ja_JP"
                KO_KR -> "ko_KR"
                EN_MO -> "en_MO"
                PT_MO -> "pt_MO"
                ZH_MO -> "zh_MO"
                MS_MY -> "ms_MY"
                MN_MN -> "mn_MN"
                EN_NZ -> "en_NZ"
                MI_NZ -> "mi_NZ"
                EN_PH -> "en_PH"
                TL_PH -> "tl_PH"
                MS_SG -> "ms_SG"
                EN_SG -> "en_SG"
                ZH_SG -> "zh_SG"
                SI_LK -> "si_LK"
                TA_LK -> "ta_LK"
                EN_LK -> "en_LK"
                ZH_TW -> "zh_TW"
                TH_TH -> "th_TH"
                VI_VN -> "vi_VN"
                SQ_AL -> "sq_AL"
                NL_BE -> "nl_BE"
                FR_BE -> "fr_BE"
                DE_BE -> "de_BE"
                EL_CY -> "el_CY"
                TR_CY -> "tr_CY"
                CS_CZ -> "cs_CZ"
                DA_DK -> "da_DK"
                DE_DE -> "de_DE"
                ES_ES -> "es_ES"
                FR_FR -> "fr_FR"
                IS_IS -> "is_IS"
                GA_IE -> "ga_IE"
                IT_IT -> "it_IT"
                DE_LI -> "de_LI"
                DE_LU -> "de_LU"
                FR_LU -> "fr_LU"
                LB_LU -> "lb_LU"
                MK_MK -> "mk_MK"
                HU_HU -> "hu_HU"
                MT_MT -> "mt_MT"
                EN_MT -> "en_MT"
                IT_MT -> "it_MT"
                RO_MD -> "ro_MD"
                SR_ME -> "sr_ME"
                NL_NL -> "nl_NL"
                NO_NO -> "no_NO"
                DE_AT -> "de_AT"
                PL_PL -> "pl_PL"
                PT_PT -> "pt_PT"
                RU_RU -> "ru_RU"
                DE_CH -> "de_CH"
                FR_CH -> "fr_CH"
                IT_CH -> "it_CH"
                FI_FI -> "fi_FI"
                SV_FI -> "sv_FI"
                SV_SE -> "sv_SE"
                TR_TR -> "tr_TR"
                EN_GB -> "en_GB"
                EN_AI -> "en_AI"
                EN_AG -> "en_AG"
                ES_AR -> "es_AR"
                EN_BB -> "en_BB"
                EN_BZ -> "en_BZ"
                EN_BM -> "en_BM"
                ES_BO -> "es_BO"
                PT_BR -> "pt_BR"
                EN_VG -> "en_VG"
                EN_KY -> "en_KY"
                ES_CL -> "es_CL"
                ES_CO -> "es_CO"
                ES_CR -> "es_CR"
                EN_DM -> "en_DM"
                ES_DO -> "es_DO"
                ES_EC -> "es_EC"
                ES_SV -> "es_SV"
                EN_GD -> "en_GD"
                ES_GT -> "es_GT"
                EN_GY -> "en_GY"
                HI_GY -> "hi_GY"
                UR_GY -> "ur_GY"
                ES_HN -> "es_HN"
                EN_JM -> "en_JM"
                ES_MX -> "es_MX"
                EN_MS -> "en_MS"
                ES_NI -> "es_NI"
                ES_PA -> "es_PA"
                ES_PY -> "es_PY"
                GN_PY -> "gn_PY"
                AY_PE -> "ay_PE"
                ES_PE -> "es_PE"
                QY_PE -> "qy_PE"
                EN_KN -> "en_KN"
                EN_LC -> "en_LC"
                EN_VC -> "en_VC"
                FR_VC -> "fr_VC"
                NL_SR -> "nl_SR"
                EN_BS -> "en_BS"
                EN_TT -> "en_TT"
                EN_TC -> "en_TC"
                ES_UY -> "es_UY"
                ES_VE -> "es_VE"
                EN_CA -> "en_CA"
                FR_CA -> "fr_CA"
                EN_PR -> "en_PR"
                ES_PR -> "es_PR"
                EN_US -> "en_US"
                HY_AM -> "hy_AM"
                AR_BH -> "ar_BH"
                EN_BW -> "en_BW"
                EN_CM -> "en_CM"
                FR_CM -> "fr_CM"
                FR_CI -> "fr_CI"
                AR_EG -> "ar_EG"
                PT_GW -> "pt_GW"
                FR_GN -> "fr_GN"
                ES_GQ -> "es_GQ"
                FR_GQ -> "fr_GQ"
                HI_IN -> "hi_IN"
                EN_IN -> "en_IN"
                HE_IL -> "he_IL"
                AR_IL -> "ar_IL"
                AR_JO -> "ar_JO"
                EN_KE -> "en_KE"
                AR_KW -> "ar_KW"
                AR_LB -> "ar_LB"
                FR_MG -> "fr_MG"
                MG_MG -> "mg_MG"
                FR_ML -> "fr_ML"
                AR_MA -> "ar_MA"
                EN_MU -> "en_MU"
                PT_MZ -> "pt_MZ"
                FR_NE -> "fr_NE"
                EN_NG -> "en_NG"
                AR_OM -> "ar_OM"
                AR_QA -> "ar_QA"
                FR_CF -> "fr_CF"
                SG_CF -> "sg_CF"
                AR_SA -> "ar_SA"
                FR_SN -> "fr_SN"
                AF_ZA -> "af_ZA"
                EN_ZA -> "en_ZA"
                ZU_ZA -> "zu_ZA"
                AR_TN -> "ar_TN"
                AR_AE -> "ar_AE"
                ES_US -> "es_US"
                ES_CU -> "es_CU"
                else -> {
                    // Fallback for ETC only. Locale.toString() can append a script or extension
                    // after the region, as in "zh_CN_#Hans". toStandardLocale keeps only the first
                    // two non-blank pieces of such a string.
                    Locale.getDefault().toString()
                }
            }

        /**
         * Builds a java.util.Locale from localeCode. If the string has an underscore, it is split
         * and blank pieces are dropped. Two or more pieces become Locale(language, country) from
         * the first two; a single piece becomes Locale(language). For example, FR_CA gives
         * "fr_CA", then ["fr", "CA"], then Locale("fr", "CA"). For ETC with a default of
         * "zh_CN_#Hans", the pieces are ["zh", "CN", "#Hans"] and the result is Locale("zh",
         * "CN").
         */
        fun toStandardLocale() =
            localeCode.contains("_").let {
                // Every listed constant takes this branch, since each of their localeCode strings
                // contains an underscore. Only ETC, with a default locale that prints without one,
                // reaches the else.
                if (it) {
                    // The filter removes empty pieces produced by consecutive underscores.
                    // "en__POSIX" splits into ["en", "", "POSIX"] and is kept as ["en", "POSIX"],
                    // so tokens[1] is the next non-empty piece.
                    localeCode.split("_")
                        .filter { token -> token.isNotBlank() }
                        .let { tokens ->
                            if (tokens.size > 1) Locale(tokens[0], tokens[1]) else Locale(tokens[0])
                        }
                } else {
                    // Reached only through ETC. For example, a default that prints as "de" gives
                    // Locale("de").
                    Locale(localeCode)
                }
            }

    }


}
