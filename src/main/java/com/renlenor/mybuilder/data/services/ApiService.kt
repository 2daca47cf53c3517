package com.renlenor.mybuilder.data.services

/** The calls the app makes to its backend; the paths are relative to the settings' backend URL. */
interface ApiService
