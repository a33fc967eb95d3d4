package jaldanor.wifi;
