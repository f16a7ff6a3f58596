<?xml version="1.0" encoding="UTF-8"?>
<!--
  CDA report to editor (IMS) HTML. Elements are matched by local name, so the HL7 v3 namespace
  may be present or not. Each section gives its title as a bold paragraph, then its narrative
  text, then its sub-sections. Narrative: paragraph to p (an empty one to a blank paragraph),
  content with a bold, italics or underline styleCode to b, i or u, list and item to ul and li,
  br and table elements as in HTML. Coded entries and header data give no output.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="no"/>

  <xsl:template match="/">
    <html><body>
      <xsl:apply-templates select="//*[local-name() = 'section'][not(ancestor::*[local-name() = 'section'])]"/>
    </body></html>
  </xsl:template>

  <xsl:template match="*[local-name() = 'section']">
    <xsl:variable name="title" select="normalize-space(*[local-name() = 'title'])"/>
    <xsl:if test="$title != ''">
      <p><b><xsl:value-of select="$title"/></b></p>
    </xsl:if>
    <xsl:apply-templates select="*[local-name() = 'text']"/>
    <xsl:apply-templates select="*[local-name() = 'component']/*[local-name() = 'section']"/>
  </xsl:template>

  <xsl:template match="*[local-name() = 'text']">
    <xsl:choose>
      <xsl:when test="*[local-name() = 'paragraph' or local-name() = 'list' or local-name() = 'table']">
        <xsl:apply-templates/>
      </xsl:when>
      <xsl:when test="normalize-space(.) != ''">
        <p><xsl:apply-templates/></p>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="*[local-name() = 'paragraph']">
    <p>
      <xsl:apply-templates/>
      <xsl:if test="normalize-space(.) = '' and not(.//*[local-name() = 'br'])"><br/></xsl:if>
    </p>
  </xsl:template>

  <xsl:template match="*[local-name() = 'content']">
    <xsl:variable name="style" select="translate(@styleCode, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')"/>
    <xsl:choose>
      <xsl:when test="contains($style, 'bold')"><b><xsl:apply-templates/></b></xsl:when>
      <xsl:when test="contains($style, 'italic')"><i><xsl:apply-templates/></i></xsl:when>
      <xsl:when test="contains($style, 'underline')"><u><xsl:apply-templates/></u></xsl:when>
      <xsl:otherwise><xsl:apply-templates/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="*[local-name() = 'list']">
    <ul><xsl:apply-templates select="*[local-name() = 'item']"/></ul>
  </xsl:template>

  <xsl:template match="*[local-name() = 'item']">
    <li><xsl:apply-templates/></li>
  </xsl:template>

  <xsl:template match="*[local-name() = 'br']">
    <br/>
  </xsl:template>

  <xsl:template match="*[local-name() = 'table' or local-name() = 'thead' or local-name() = 'tbody'
                         or local-name() = 'tr' or local-name() = 'td' or local-name() = 'th']">
    <xsl:element name="{local-name()}"><xsl:apply-templates/></xsl:element>
  </xsl:template>

  <!-- Anything else in the narrative (captions, footnotes, links) keeps only its text. -->
  <xsl:template match="*">
    <xsl:apply-templates/>
  </xsl:template>
</xsl:stylesheet>
