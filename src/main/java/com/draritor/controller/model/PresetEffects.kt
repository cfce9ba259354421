/*
 * Holds the app's built-in catalogue of lighting effects as one fixed list, built once when the
 * singleton object is first used and never changed afterward. Each entry pairs an id and a display
 * title with an EffectCategory, a mode string, and colour and timing values. "solid" entries sit
 * under Recommended or Featured and set only colours and brightness. Every other mode is filed
 * under Dynamic and adds speed and usually density. Some entries also split the strip into three
 * coloured Segment ranges.
 */
package com.draritor.controller.model

/**
 * Because this is a Kotlin object, all entries are built on first access and shared by every
 * caller. Nothing here checks that ids are unique, so a new entry needs an id not already in the
 * list. Entries that leave out brightness, secondary, tertiary, speed, density or segments take
 * whatever defaults the LightingEffect constructor declares. Mode is a plain string, so a
 * misspelled value still compiles and is not caught here. Every colour channel given is within 0
 * to 255, and every brightness given is 255.
 */
object PresetEffects {
    /**
     * listOf keeps declaration order, so anything that walks this list sees entries in the order
     * written here. For example, the first three entries are the Recommended presets, followed by
     * the Featured solids. Each segmented entry uses three Segment ranges in the order 0–27, 27–54
     * and 54–81. Each range starts where the previous one ends, giving equal widths of 27 up to
     * 81. In all segmented entries but one, primary repeats the first segment's colour. In
     * multiNeonFlow, primary is (255, 0, 0) while the first segment is (255, 0, 50).
     */
    val all: List<LightingEffect> = listOf(
        LightingEffect(
            id = "preset.warm",
            title = "暖白常亮",
            category = EffectCategory.Recommended,
            mode = "solid",
            primary = LedColor(255, 220, 180),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.ice",
            title = "冰蓝常亮",
            category = EffectCategory.Recommended,
            mode = "solid",
            primary = LedColor(80, 160, 255),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.duskGold",
            title = "黄昏金",
            category = EffectCategory.Recommended,
            mode = "solid",
            primary = LedColor(255, 180, 80),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.champagne",
            title = "香槟金",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 215, 160),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.bmwFactoryWhite",
            title = "宝马原厂白",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(232, 238, 255),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.bmwFactoryIceBlue",
            title = "宝马原厂冰蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(168, 208, 255),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.emerald",
            title = "祖母绿",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 210, 110),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.trackOrange",
            title = "赛道橙",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 90, 0),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.obsidian",
            title = "极夜蓝黑",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(10, 30, 80),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.sportRed",
            title = "运动红",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 0, 0),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.midnightBlue",
            title = "夜航蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(35, 90, 255),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.auroraCyan",
            title = "极光青",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 255, 220),
            brightness = 255
        ),
        LightingEffect(
            id = "preset.neonPurple",
            title = "暗紫霓虹",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(170, 60, 255),
            brightness = 255
        ),

        // =========================
        // 内置灯效：原厂 / 精选
        // =========================

        LightingEffect(
            id = "custom.factoryWarmYellow",
            title = "原厂暖黄",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 214, 170),
            brightness = 255
        ),
        LightingEffect(
            id = "custom.triColorStatic",
            title = "3色点亮",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(208, 0, 0),
            brightness = 255,
            segments = listOf(
                Segment(0, 27, LedColor(208, 0, 0)),
                Segment(27, 54, LedColor(0, 6, 168)),
                Segment(54, 81, LedColor(90, 205, 255))
            )
        ),
        LightingEffect(
            id = "custom.factoryWarmYellowFlow",
            title = "原厂暖黄流入",
            category = EffectCategory.Dynamic,
            mode = "segments_snake",
            primary = LedColor(255, 214, 170),
            brightness = 255,
            speed = 170
        ),
        LightingEffect(
            id = "custom.triColorFlow",
            title = "3色流入",
            category = EffectCategory.Dynamic,
            mode = "segments_snake",
            primary = LedColor(208, 0, 0),
            brightness = 255,
            speed = 170,
            segments = listOf(
                Segment(0, 27, LedColor(208, 0, 0)),
                Segment(27, 54, LedColor(0, 6, 168)),
                Segment(54, 81, LedColor(90, 205, 255))
            )
        ),

        LightingEffect(
            id = "preset.warmBreath",
            title = "暖白呼吸",
            category = EffectCategory.Dynamic,
            mode = "fade",
            primary = LedColor(255, 224, 188),
            secondary = LedColor.Black,
            tertiary = LedColor.Black,
            brightness = 255,
            speed = 74,
            density = 210
        ),
        
        // =========================
        // 汽车级动态灯效 (Kidney Grille Lighting - KGL)
        // =========================
        LightingEffect(
            id = "dynamic.plasmaKidneyPulse",
            title = "等离子能量脉冲",
            category = EffectCategory.Dynamic,
            mode = "plasma_kidney_pulse",
            primary = LedColor(0, 102, 255),   // 蓝电流
            secondary = LedColor(138, 43, 226), // 紫电流
            speed = 105,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.fireworkKidneyBurst",
            title = "烟火肾爆",
            category = EffectCategory.Dynamic,
            mode = "firework_kidney_burst",
            primary = LedColor(255, 0, 0),     // 红 爆发
            secondary = LedColor(255, 255, 255),// 冷白底色
            tertiary = LedColor(0, 102, 255),   // 冷蓝高光
            speed = 100,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.bmwElegantBreath",
            title = "宝马优雅呼吸",
            category = EffectCategory.Dynamic,
            mode = "bmw_elegant_breath",
            primary = LedColor(0, 51, 102),     // 冷蓝 (薄膜)
            secondary = LedColor(255, 255, 255),// 白 (扩散)
            speed = 40,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.kidneyOceanWave",
            title = "海浪流动",
            category = EffectCategory.Dynamic,
            mode = "kidney_ocean_wave",
            primary = LedColor(0, 80, 200),    // 浓蓝
            secondary = LedColor(0, 200, 255), // 湖蓝 (泡沫边)
            tertiary = LedColor(220, 240, 255),// 高光白
            speed = 50,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.luxuryStarWhisper",
            title = "星芒低语",
            category = EffectCategory.Dynamic,
            mode = "luxury_star_whisper",
            primary = LedColor(255, 248, 231), // 暖白星芯
            secondary = LedColor(255, 215, 0), // 金色微光
            speed = 50,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.polarKidneyAurora",
            title = "极光轻扫",
            category = EffectCategory.Dynamic,
            mode = "polar_kidney_aurora",
            primary = LedColor(0, 255, 170),   // 薄荷绿
            secondary = LedColor(0, 102, 255), // 冰河蓝
            tertiary = LedColor(138, 43, 226), // 梦幻紫
            speed = 55,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.mGentleChase",
            title = "M 柔和追逐",
            category = EffectCategory.Dynamic,
            mode = "m_gentle_chase",
            primary = LedColor(255, 0, 0),     // M Red
            secondary = LedColor(0, 102, 255), // M Blue
            tertiary = LedColor(255, 255, 255),// M White
            speed = 80,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.sunsetKidneyGlow",
            title = "日落渐层脉动",
            category = EffectCategory.Dynamic,
            mode = "sunset_kidney_glow",
            primary = LedColor(255, 69, 0),    // 暖橙 (OrangeRed)
            secondary = LedColor(138, 43, 226), // 梦幻紫
            tertiary = LedColor(0, 102, 255),   // 冰河蓝
            speed = 50,
            density = 255
        ),
        
        // =========================
        // 通用动态灯效 (14个)
        // =========================
        LightingEffect(
            id = "dynamic.dualScan",
            title = "双光扫描",
            category = EffectCategory.Dynamic,
            mode = "dual_scan",
            primary = LedColor(255, 255, 255),
            brightness = 255,
            speed = 90,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.quantumMerge",
            title = "量子汇聚",
            category = EffectCategory.Dynamic,
            mode = "quantum_infusion",
            primary = LedColor(0, 255, 220),
            secondary = LedColor(255, 255, 255),
            brightness = 255,
            speed = 80,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.coreExpand",
            title = "核心扩散",
            category = EffectCategory.Dynamic,
            mode = "core_rise",
            primary = LedColor(60, 80, 255),
            secondary = LedColor(160, 60, 255),
            brightness = 255,
            speed = 70,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.starTwinkle",
            title = "星火点点",
            category = EffectCategory.Dynamic,
            mode = "twinkle",
            primary = LedColor(255, 220, 180),
            brightness = 255,
            speed = 60,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.crystalFlame",
            title = "晶体火焰",
            category = EffectCategory.Dynamic,
            mode = "fire_2012",
            primary = LedColor(255, 120, 0),
            secondary = LedColor(255, 40, 0),
            brightness = 255,
            speed = 80,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.chaseRainbow",
            title = "彩虹追逐",
            category = EffectCategory.Dynamic,
            mode = "chase_rainbow",
            primary = LedColor(255, 0, 0),
            brightness = 255,
            speed = 100,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.candleFlicker",
            title = "烛光摇曳",
            category = EffectCategory.Dynamic,
            mode = "candle_flicker",
            primary = LedColor(255, 180, 80),
            brightness = 255,
            speed = 100,
            density = 200
        ),
        LightingEffect(
            id = "dynamic.altBlink",
            title = "交替闪烁",
            category = EffectCategory.Dynamic,
            mode = "alternating_blink",
            primary = LedColor(0, 150, 255),
            secondary = LedColor(255, 100, 0),
            brightness = 255,
            speed = 80,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.lightning",
            title = "闪电脉冲",
            category = EffectCategory.Dynamic,
            mode = "lightning_flash",
            primary = LedColor(180, 200, 255),
            brightness = 255,
            speed = 120,
            density = 200
        ),
        LightingEffect(
            id = "dynamic.raindrop",
            title = "雨滴涟漪",
            category = EffectCategory.Dynamic,
            mode = "raindrop_ripple",
            primary = LedColor(80, 160, 255),
            brightness = 255,
            speed = 80,
            density = 180
        ),
        LightingEffect(
            id = "dynamic.gradientShift",
            title = "渐变流光",
            category = EffectCategory.Dynamic,
            mode = "gradient_shift",
            primary = LedColor(255, 100, 50),
            secondary = LedColor(50, 100, 255),
            tertiary = LedColor(100, 255, 150),
            brightness = 255,
            speed = 70,
            density = 255
        ),
        LightingEffect(
            id = "dynamic.pulseWave",
            title = "脉冲弹波",
            category = EffectCategory.Dynamic,
            mode = "pulse_wave",
            primary = LedColor(255, 255, 255),
            brightness = 255,
            speed = 100,
            density = 200
        ),
        LightingEffect(
            id = "dynamic.bouncingBall",
            title = "弹跳光球",
            category = EffectCategory.Dynamic,
            mode = "bouncing_ball",
            primary = LedColor(0, 200, 255),
            brightness = 255,
            speed = 120,
            density = 200
        ),
        LightingEffect(
            id = "dynamic.lavaLamp",
            title = "熔岩流动",
            category = EffectCategory.Dynamic,
            mode = "lava_lamp",
            primary = LedColor(255, 60, 0),
            secondary = LedColor(255, 200, 0),
            brightness = 255,
            speed = 60,
            density = 255
        ),

        // =========================
        // 暖黄色系
        // =========================

        // 暖黄 静态灯效（5个）
        LightingEffect(
            id = "static.amberGold",
            title = "琥珀金",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 175, 50),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.honeyOrange",
            title = "蜂蜜橙",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 195, 80),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.mapleGold",
            title = "枫叶暖金",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 150, 40),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.sunsetGlow",
            title = "暮光橘",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 165, 55),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.milkTea",
            title = "奶茶棕",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(230, 190, 140),
            brightness = 255,
        ),

        // 暖黄 动态灯效（5个）
        LightingEffect(
            id = "dynamic.warmAmberBreath",
            title = "琥珀呼吸",
            category = EffectCategory.Dynamic,
            mode = "fade",
            primary = LedColor(255, 180, 60),
            brightness = 255,
            speed = 65, density = 220,
        ),
        LightingEffect(
            id = "dynamic.warmHoneyChase",
            title = "蜜糖追逐",
            category = EffectCategory.Dynamic,
            mode = "chase",
            primary = LedColor(255, 200, 80),
            secondary = LedColor(255, 150, 30),
            brightness = 255,
            speed = 85, density = 240,
        ),
        LightingEffect(
            id = "dynamic.warmGoldBounce",
            title = "暖金弹跳",
            category = EffectCategory.Dynamic,
            mode = "bouncing_ball",
            primary = LedColor(255, 190, 50),
            brightness = 255,
            speed = 100, density = 200,
        ),
        LightingEffect(
            id = "dynamic.warmSunsetShift",
            title = "暖霞流光",
            category = EffectCategory.Dynamic,
            mode = "gradient_shift",
            primary = LedColor(255, 160, 40),
            secondary = LedColor(255, 200, 100),
            tertiary = LedColor(255, 130, 30),
            brightness = 255,
            speed = 60, density = 240,
        ),
        LightingEffect(
            id = "dynamic.warmAmberComet",
            title = "琥珀彗星",
            category = EffectCategory.Dynamic,
            mode = "comet",
            primary = LedColor(255, 170, 40),
            secondary = LedColor(255, 220, 120),
            brightness = 255,
            speed = 90, density = 230,
        ),

        // =========================
        // 冷青色系
        // =========================

        // 冷青 静态灯效（5个）
        LightingEffect(
            id = "static.iceCyan",
            title = "冰晶青",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 220, 210),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.mintIce",
            title = "薄荷冰",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(80, 230, 200),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.jadeWater",
            title = "翡翠水",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 200, 180),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.arcticCyan",
            title = "北极冰蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(60, 215, 225),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.lakeGreen",
            title = "湖水碧",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(40, 210, 190),
            brightness = 255,
        ),

        // 冷青 动态灯效（5个）
        LightingEffect(
            id = "dynamic.coolGlacierPulse",
            title = "冰川脉冲",
            category = EffectCategory.Dynamic,
            mode = "pulse_wave",
            primary = LedColor(0, 210, 220),
            brightness = 255,
            speed = 90, density = 210,
        ),
        LightingEffect(
            id = "dynamic.coolTealRipple",
            title = "碧波涟漪",
            category = EffectCategory.Dynamic,
            mode = "raindrop_ripple",
            primary = LedColor(0, 200, 190),
            brightness = 255,
            speed = 75, density = 190,
        ),
        LightingEffect(
            id = "dynamic.coolMintTrail",
            title = "薄荷追踪",
            category = EffectCategory.Dynamic,
            mode = "meteor",
            primary = LedColor(60, 220, 200),
            secondary = LedColor(200, 255, 240),
            brightness = 255,
            speed = 85, density = 220,
        ),
        LightingEffect(
            id = "dynamic.coolJadeFlow",
            title = "冷翡汇聚",
            category = EffectCategory.Dynamic,
            mode = "flow_edges_to_center",
            primary = LedColor(40, 210, 195),
            secondary = LedColor(140, 255, 230),
            brightness = 255,
            speed = 70, density = 240,
        ),
        LightingEffect(
            id = "dynamic.coolCyanTwinkle",
            title = "冰青星闪",
            category = EffectCategory.Dynamic,
            mode = "twinkle",
            primary = LedColor(60, 220, 210),
            brightness = 255,
            speed = 55, density = 240,
        ),

        // =========================
        // 深蓝色系
        // =========================

        // 深蓝 静态灯效（5个）
        LightingEffect(
            id = "static.royalBlue",
            title = "皇家蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(25, 60, 255),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.cobalt",
            title = "钴蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 80, 220),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.starryBlue",
            title = "星空蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(15, 45, 200),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.electricBlue",
            title = "电光蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 110, 255),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.dawnBlue",
            title = "破晓蓝",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(30, 100, 230),
            brightness = 255,
        ),

        // 深蓝 动态灯效（5个）
        LightingEffect(
            id = "dynamic.blueDeepBreath",
            title = "深海呼吸",
            category = EffectCategory.Dynamic,
            mode = "fade",
            primary = LedColor(20, 50, 220),
            brightness = 255,
            speed = 55, density = 210,
        ),
        LightingEffect(
            id = "dynamic.blueSapphireScan",
            title = "蓝宝石扫射",
            category = EffectCategory.Dynamic,
            mode = "scan",
            primary = LedColor(30, 70, 255),
            secondary = LedColor(100, 150, 255),
            brightness = 255,
            speed = 95, density = 230,
        ),
        LightingEffect(
            id = "dynamic.blueAbyssLava",
            title = "深蓝熔岩",
            category = EffectCategory.Dynamic,
            mode = "lava_lamp",
            primary = LedColor(10, 40, 200),
            secondary = LedColor(50, 100, 255),
            brightness = 255,
            speed = 50, density = 240,
        ),
        LightingEffect(
            id = "dynamic.blueCobaltChase",
            title = "钴蓝追逐",
            category = EffectCategory.Dynamic,
            mode = "chase",
            primary = LedColor(0, 80, 230),
            secondary = LedColor(80, 160, 255),
            brightness = 255,
            speed = 90, density = 240,
        ),
        LightingEffect(
            id = "dynamic.blueStarGradient",
            title = "星河渐变",
            category = EffectCategory.Dynamic,
            mode = "gradient_shift",
            primary = LedColor(15, 50, 220),
            secondary = LedColor(60, 120, 255),
            tertiary = LedColor(100, 180, 255),
            brightness = 255,
            speed = 65, density = 250,
        ),

        // =========================
        // 血红色系
        // =========================

        // 血红 静态灯效（5个）
        LightingEffect(
            id = "static.burgundy",
            title = "勃艮第红",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(160, 10, 30),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.rubyRed",
            title = "宝石红",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 15, 35),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.wineRed",
            title = "酒红",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(130, 5, 25),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.roseRed",
            title = "玫瑰红",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 35, 70),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.flameRed",
            title = "烈焰红",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 25, 0),
            brightness = 255,
        ),

        // 血红 动态灯效（5个）
        LightingEffect(
            id = "dynamic.redFlamePulse",
            title = "烈焰脉搏",
            category = EffectCategory.Dynamic,
            mode = "pulse_wave",
            primary = LedColor(255, 20, 0),
            brightness = 255,
            speed = 110, density = 220,
        ),
        LightingEffect(
            id = "dynamic.redRoseBreath",
            title = "玫红呼吸",
            category = EffectCategory.Dynamic,
            mode = "breathe",
            primary = LedColor(255, 30, 60),
            brightness = 255,
            speed = 60, density = 210,
        ),
        LightingEffect(
            id = "dynamic.redFireComet",
            title = "赤焰流星",
            category = EffectCategory.Dynamic,
            mode = "comet",
            primary = LedColor(255, 10, 0),
            secondary = LedColor(255, 80, 30),
            brightness = 255,
            speed = 95, density = 240,
        ),
        LightingEffect(
            id = "dynamic.redCrimsonBlink",
            title = "深红交替",
            category = EffectCategory.Dynamic,
            mode = "alternating_blink",
            primary = LedColor(200, 0, 20),
            secondary = LedColor(255, 40, 50),
            brightness = 255,
            speed = 75, density = 240,
        ),
        LightingEffect(
            id = "dynamic.redScarletBounce",
            title = "猩红弹跳",
            category = EffectCategory.Dynamic,
            mode = "bouncing_ball",
            primary = LedColor(255, 15, 30),
            brightness = 255,
            speed = 115, density = 210,
        ),

        // =========================
        // 翡翠色系
        // =========================

        // 翡翠 静态灯效（5个）
        LightingEffect(
            id = "static.forestGreen",
            title = "森林绿",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 160, 50),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.mintGreen",
            title = "薄荷绿",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(60, 240, 120),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.oliveGreen",
            title = "橄榄绿",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(90, 150, 40),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.appleGreen",
            title = "青苹果",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(80, 220, 50),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.jadeGreen",
            title = "翡翠绿",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 180, 80),
            brightness = 255,
        ),

        // 翡翠 动态灯效（5个）
        LightingEffect(
            id = "dynamic.greenEmeraldBreath",
            title = "翠光呼吸",
            category = EffectCategory.Dynamic,
            mode = "fade",
            primary = LedColor(0, 200, 70),
            brightness = 255,
            speed = 60, density = 220,
        ),
        LightingEffect(
            id = "dynamic.greenJungleChase",
            title = "丛林追逐",
            category = EffectCategory.Dynamic,
            mode = "chase",
            primary = LedColor(0, 180, 50),
            secondary = LedColor(80, 255, 100),
            brightness = 255,
            speed = 85, density = 240,
        ),
        LightingEffect(
            id = "dynamic.greenMeadowPulse",
            title = "绿野脉冲",
            category = EffectCategory.Dynamic,
            mode = "pulse_wave",
            primary = LedColor(40, 220, 60),
            brightness = 255,
            speed = 100, density = 200,
        ),
        LightingEffect(
            id = "dynamic.greenNeonRipple",
            title = "荧光涟漪",
            category = EffectCategory.Dynamic,
            mode = "raindrop_ripple",
            primary = LedColor(80, 255, 40),
            brightness = 255,
            speed = 80, density = 190,
        ),
        LightingEffect(
            id = "dynamic.greenJadeShift",
            title = "翡翠流光",
            category = EffectCategory.Dynamic,
            mode = "gradient_shift",
            primary = LedColor(0, 200, 80),
            secondary = LedColor(60, 255, 120),
            tertiary = LedColor(0, 150, 60),
            brightness = 255,
            speed = 65, density = 240,
        ),

        // =========================
        // 紫色系
        // =========================

        // 紫色 静态灯效（5个）
        LightingEffect(
            id = "static.lavender",
            title = "薰衣草紫",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(175, 95, 255),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.deepViolet",
            title = "深紫罗兰",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(120, 0, 220),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.amethyst",
            title = "紫水晶",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(155, 55, 240),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.plum",
            title = "梅子紫",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(140, 25, 200),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.iris",
            title = "鸢尾紫",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(150, 75, 255),
            brightness = 255,
        ),

        // 紫色 动态灯效（5个）
        LightingEffect(
            id = "dynamic.purpleAmethystBreath",
            title = "紫晶呼吸",
            category = EffectCategory.Dynamic,
            mode = "breathe",
            primary = LedColor(160, 50, 240),
            brightness = 255,
            speed = 55, density = 210,
        ),
        LightingEffect(
            id = "dynamic.purpleNebulaLava",
            title = "星云漂移",
            category = EffectCategory.Dynamic,
            mode = "lava_lamp",
            primary = LedColor(140, 30, 220),
            secondary = LedColor(180, 100, 255),
            brightness = 255,
            speed = 50, density = 250,
        ),
        LightingEffect(
            id = "dynamic.purpleDualScan",
            title = "紫光扫射",
            category = EffectCategory.Dynamic,
            mode = "dual_scan",
            primary = LedColor(150, 60, 255),
            brightness = 255,
            speed = 90, density = 240,
        ),
        LightingEffect(
            id = "dynamic.purpleVioletComet",
            title = "幻紫流星",
            category = EffectCategory.Dynamic,
            mode = "comet",
            primary = LedColor(130, 0, 220),
            secondary = LedColor(180, 80, 255),
            brightness = 255,
            speed = 95, density = 230,
        ),
        LightingEffect(
            id = "dynamic.purpleLavenderFlash",
            title = "薰衣草闪电",
            category = EffectCategory.Dynamic,
            mode = "lightning_flash",
            primary = LedColor(175, 120, 255),
            brightness = 255,
            speed = 110, density = 200,
        ),

        // =========================
        // 月白色系
        // =========================

        // 月白 静态灯效（5个）
        LightingEffect(
            id = "static.moonlight",
            title = "月光白",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(228, 235, 255),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.ivory",
            title = "象牙白",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 248, 228),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.snowWhite",
            title = "雪花白",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(245, 250, 255),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.pearl",
            title = "珍珠光",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(240, 232, 222),
            brightness = 255,
        ),
        LightingEffect(
            id = "static.silverWhite",
            title = "银灰白",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(218, 225, 238),
            brightness = 255,
        ),

        // 月白 动态灯效（5个）
        LightingEffect(
            id = "dynamic.whiteMoonBreath",
            title = "月光呼吸",
            category = EffectCategory.Dynamic,
            mode = "fade",
            primary = LedColor(230, 240, 255),
            brightness = 255,
            speed = 50, density = 220,
        ),
        LightingEffect(
            id = "dynamic.whiteSilverScan",
            title = "银光扫描",
            category = EffectCategory.Dynamic,
            mode = "scan",
            primary = LedColor(240, 245, 255),
            brightness = 255,
            speed = 85, density = 230,
        ),
        LightingEffect(
            id = "dynamic.whitePearlTwinkle",
            title = "珍珠闪烁",
            category = EffectCategory.Dynamic,
            mode = "twinkle",
            primary = LedColor(245, 240, 230),
            brightness = 255,
            speed = 55, density = 250,
        ),
        LightingEffect(
            id = "dynamic.whiteAuroraPulse",
            title = "极光波动",
            category = EffectCategory.Dynamic,
            mode = "pulse_wave",
            primary = LedColor(235, 245, 255),
            brightness = 255,
            speed = 95, density = 210,
        ),
        LightingEffect(
            id = "dynamic.whiteDiamondChase",
            title = "钻石追逐",
            category = EffectCategory.Dynamic,
            mode = "chase_white",
            primary = LedColor(255, 255, 255),
            brightness = 255,
            speed = 80, density = 240,
        ),

        // =========================
        // 3段分区方案：静态分区 + 流动灯 (10个)
        // =========================

        LightingEffect(
            id = "static.triGermany",
            title = "德国三色",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(25, 25, 25),
            brightness = 255,
            segments = listOf(
                Segment(0, 27, LedColor(25, 25, 25)),
                Segment(27, 54, LedColor(200, 0, 0)),
                Segment(54, 81, LedColor(255, 200, 0))
            )
        ),
        LightingEffect(
            id = "static.seaSky",
            title = "海天一线",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 40, 180),
            brightness = 255,
            segments = listOf(
                Segment(0, 27, LedColor(0, 40, 180)),
                Segment(27, 54, LedColor(80, 180, 255)),
                Segment(54, 81, LedColor(235, 245, 255))
            )
        ),
        LightingEffect(
            id = "static.cherryBlossom",
            title = "樱花渐变",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(255, 130, 170),
            brightness = 255,
            segments = listOf(
                Segment(0, 27, LedColor(255, 130, 170)),
                Segment(27, 54, LedColor(255, 240, 245)),
                Segment(54, 81, LedColor(255, 180, 200))
            )
        ),
        LightingEffect(
            id = "static.forestDawn",
            title = "森林晨曦",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 120, 50),
            brightness = 255,
            segments = listOf(
                Segment(0, 27, LedColor(0, 120, 50)),
                Segment(27, 54, LedColor(255, 200, 70)),
                Segment(54, 81, LedColor(80, 200, 60))
            )
        ),
        LightingEffect(
            id = "static.auroraLayer",
            title = "极光分层",
            category = EffectCategory.Featured,
            mode = "solid",
            primary = LedColor(0, 200, 100),
            brightness = 255,
            segments = listOf(
                Segment(0, 27, LedColor(0, 200, 100)),
                Segment(27, 54, LedColor(0, 180, 255)),
                Segment(54, 81, LedColor(130, 40, 220))
            )
        ),
        LightingEffect(
            id = "dynamic.multiNeonFlow",
            title = "霓虹三段流",
            category = EffectCategory.Dynamic,
            mode = "segments_snake",
            primary = LedColor(255, 0, 0),
            brightness = 255,
            speed = 160,
            segments = listOf(
                Segment(0, 27, LedColor(255, 0, 50)),
                Segment(27, 54, LedColor(0, 255, 80)),
                Segment(54, 81, LedColor(0, 80, 255))
            )
        ),
        LightingEffect(
            id = "dynamic.multiCandyBreath",
            title = "糖果呼吸",
            category = EffectCategory.Dynamic,
            mode = "segments_breath",
            primary = LedColor(255, 100, 150),
            brightness = 255,
            speed = 70,
            density = 220,
            segments = listOf(
                Segment(0, 27, LedColor(255, 100, 150)),
                Segment(27, 54, LedColor(0, 220, 220)),
                Segment(54, 81, LedColor(255, 200, 0))
            )
        ),
        LightingEffect(
            id = "dynamic.multiIceFireFlow",
            title = "冰火流入",
            category = EffectCategory.Dynamic,
            mode = "segments_snake",
            primary = LedColor(0, 80, 255),
            brightness = 255,
            speed = 155,
            segments = listOf(
                Segment(0, 27, LedColor(0, 80, 255)),
                Segment(27, 54, LedColor(240, 240, 255)),
                Segment(54, 81, LedColor(255, 30, 0))
            )
        ),
        LightingEffect(
            id = "dynamic.multiSunsetBreath",
            title = "晚霞呼吸",
            category = EffectCategory.Dynamic,
            mode = "segments_breath",
            primary = LedColor(255, 120, 30),
            brightness = 255,
            speed = 65,
            density = 230,
            segments = listOf(
                Segment(0, 27, LedColor(255, 120, 30)),
                Segment(27, 54, LedColor(160, 40, 200)),
                Segment(54, 81, LedColor(30, 80, 255))
            )
        ),
        LightingEffect(
            id = "dynamic.multiForestFlow",
            title = "森林流入",
            category = EffectCategory.Dynamic,
            mode = "segments_snake",
            primary = LedColor(0, 180, 60),
            brightness = 255,
            speed = 140,
            segments = listOf(
                Segment(0, 27, LedColor(0, 180, 60)),
                Segment(27, 54, LedColor(255, 200, 50)),
                Segment(54, 81, LedColor(180, 100, 30))
            )
        ),
    )
}
