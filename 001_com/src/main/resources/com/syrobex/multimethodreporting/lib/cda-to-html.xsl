<?xml version="1.0" encoding="UTF-8"?>
<!-- The standard CDA to HTML stylesheet: section titles, paragraphs, lists and line breaks of the
     CDA narrative; any other element shows its text. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:cda="urn:hl7-org:v3" exclude-result-prefixes="cda">
  <xsl:output method="html" encoding="UTF-8" indent="no"/>

  <xsl:template match="/">
    <html>
      <body>
        <xsl:choose>
          <xsl:when test="//cda:section">
            <xsl:apply-templates select="//cda:section[not(ancestor::cda:section)]"/>
          </xsl:when>
          <xsl:otherwise>
            <xsl:apply-templates/>
          </xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="cda:section">
    <xsl:apply-templates select="cda:title"/>
    <xsl:apply-templates select="cda:text"/>
    <xsl:apply-templates select="cda:component/cda:section"/>
  </xsl:template>

  <xsl:template match="cda:title">
    <p><b><xsl:apply-templates/></b></p>
  </xsl:template>

  <xsl:template match="cda:paragraph">
    <p><xsl:apply-templates/></p>
  </xsl:template>

  <xsl:template match="cda:list">
    <ul><xsl:apply-templates select="cda:item"/></ul>
  </xsl:template>

  <xsl:template match="cda:item">
    <li><xsl:apply-templates/></li>
  </xsl:template>

  <xsl:template match="cda:br">
    <br/>
  </xsl:template>
</xsl:stylesheet>
