package com.valreren.app.ui.screens.home
