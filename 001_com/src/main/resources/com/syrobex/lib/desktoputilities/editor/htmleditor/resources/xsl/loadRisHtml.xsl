<?xml version="1.0" encoding="UTF-8"?>
<!--
  RIS report HTML to editor (IMS) HTML. The input is a whole document (makeXslSafe adds html and
  body). Each line of the body, the inline content between two <br/>, becomes one <p>; an empty
  line becomes <p><br/></p>. Block elements (p, div, lists, tables, headings) are kept as they are.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="no"/>

  <xsl:variable name="blocks" select="'|p|div|ul|ol|table|h1|h2|h3|h4|h5|h6|pre|blockquote|'"/>

  <xsl:template match="/">
    <xsl:apply-templates select="//body[1]"/>
  </xsl:template>

  <xsl:template match="body">
    <html><body>
      <xsl:call-template name="lines">
        <xsl:with-param name="container" select="."/>
      </xsl:call-template>
    </body></html>
  </xsl:template>

  <xsl:template name="lines">
    <xsl:param name="container"/>
    <xsl:call-template name="line">
      <xsl:with-param name="nodes" select="$container/node()[not(self::br)][not(preceding-sibling::br)]"/>
      <xsl:with-param name="last" select="not($container/br)"/>
    </xsl:call-template>
    <!-- The nodes of a line are those whose nearest <br/> before them is the one that starts it. -->
    <xsl:for-each select="$container/br">
      <xsl:variable name="id" select="generate-id()"/>
      <xsl:call-template name="line">
        <xsl:with-param name="nodes" select="$container/node()[not(self::br)][generate-id(preceding-sibling::br[1]) = $id]"/>
        <xsl:with-param name="last" select="position() = last()"/>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <!-- One line: block elements are copied, the inline rest is wrapped in a paragraph. -->
  <xsl:template name="line">
    <xsl:param name="nodes"/>
    <xsl:param name="last"/>
    <xsl:variable name="inline" select="$nodes[not(self::*[contains($blocks, concat('|', local-name(), '|'))])]"/>
    <xsl:variable name="hasText" select="normalize-space($inline) != '' or $inline[self::*]"/>
    <xsl:choose>
      <xsl:when test="$nodes[self::*[contains($blocks, concat('|', local-name(), '|'))]]">
        <xsl:for-each select="$nodes">
          <xsl:choose>
            <xsl:when test="self::*[contains($blocks, concat('|', local-name(), '|'))]">
              <xsl:copy-of select="."/>
            </xsl:when>
            <xsl:when test="normalize-space(.) != '' or self::*">
              <p><xsl:copy-of select="."/></p>
            </xsl:when>
          </xsl:choose>
        </xsl:for-each>
      </xsl:when>
      <xsl:when test="$hasText">
        <p><xsl:copy-of select="$inline"/></p>
      </xsl:when>
      <!-- An empty line stands for a blank paragraph, except the one after the last <br/>. -->
      <xsl:when test="not($last)">
        <p><br/></p>
      </xsl:when>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
