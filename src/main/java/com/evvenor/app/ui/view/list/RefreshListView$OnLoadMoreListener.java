package com.evvenor.app.ui.view.list;
