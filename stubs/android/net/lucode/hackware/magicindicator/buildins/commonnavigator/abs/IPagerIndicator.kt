// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here
// serves: the marker type of an indicator view drawn under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerIndicator
