<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="separator" select="','"/>
  <xsl:template match="/vehicle">
    <xsl:for-each select="module">
      <xsl:value-of select="@node-address"/>=<xsl:value-of select="@title"/>
      <xsl:if test="position() != last()"><xsl:value-of select="$separator"/></xsl:if>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
