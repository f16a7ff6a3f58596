<?xml version="1.0" encoding="UTF-8"?>
<!--
  Editor (IMS) HTML to RIS report HTML. The input is a whole document (makeXslSafe adds html and
  body). Each paragraph becomes its content followed by <br/>, so the RIS gets one line a
  paragraph; an empty paragraph gives a blank line. Editor markup is dropped: spans, section
  divs and the report marker keep only their content, comments and scripts go. Bold, italic,
  underline, lists and tables stay.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="no"/>

  <xsl:template match="/">
    <xsl:apply-templates select="//body[1]"/>
  </xsl:template>

  <xsl:template match="body">
    <html><body><xsl:apply-templates/></body></html>
  </xsl:template>

  <xsl:template match="p|P">
    <xsl:apply-templates select="node()[not(self::br or self::BR) or following-sibling::node()[normalize-space(.) != '' or self::*]]"/>
    <br/>
  </xsl:template>

  <xsl:template match="div|DIV|span|SPAN|font|FONT">
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="b|B|strong|STRONG">
    <b><xsl:apply-templates/></b>
  </xsl:template>

  <xsl:template match="i|I|em|EM">
    <i><xsl:apply-templates/></i>
  </xsl:template>

  <xsl:template match="u|U">
    <u><xsl:apply-templates/></u>
  </xsl:template>

  <xsl:template match="br|BR">
    <br/>
  </xsl:template>

  <xsl:template match="ul|UL|ol|OL|li|LI|table|TABLE|thead|THEAD|tbody|TBODY|tr|TR|td|TD|th|TH">
    <xsl:element name="{translate(local-name(), 'ABDEHLORTUY', 'abdehlortuy')}">
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="comment()|script|SCRIPT|style|STYLE|head|HEAD"/>
</xsl:stylesheet>
