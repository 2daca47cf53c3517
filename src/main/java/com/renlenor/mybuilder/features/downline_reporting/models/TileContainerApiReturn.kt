package com.renlenor.mybuilder.features.downline_reporting.models

/** The backend's answer for one widget, e.g. the rank-advancement detail of another rank. */
class TileContainerApiReturn(val tileContainer: Widget)
